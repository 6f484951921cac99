/*
 * A read-only multimap backed by an immutable map from each key to an immutable collection of its
 * values. The total value count is fixed at construction. asMap exposes that map as a map of
 * collections through an unchecked cast. valueIterator flattens it with FlatteningIterator, and
 * clear() always throws.
 */
package app.collect;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public abstract class ImmutableMultimap<K, V> extends Multimap<K, V> implements Serializable {
    public final transient ImmutableMap<K, ? extends ImmutableCollection<V>> map;
    /**
     * Total number of values across all keys, as passed in; it is never recomputed from the map.
     */
    public final transient int size;

    public static class Builder<K, V> {
        public HiveController builder;
    }

    public ImmutableMultimap(RegularImmutableMap immutableMap, int size) {
        this.map = immutableMap;
        this.size = size;
    }

    @Override
    public Map asMap() {
        return asCollectionMap();
    }

    public ImmutableMap<K, Collection<V>> asCollectionMap() {
        return (ImmutableMap<K, Collection<V>>) (ImmutableMap) this.map;
    }

    @Override
    public final boolean containsValue(Object value) {
        // A null value is reported absent at once without searching.
        return value != null && super.containsValue(value);
    }

    @Override
    public final Iterator valueIterator() {
        return new FlatteningIterator(this);
    }

    @Override
    @Deprecated
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int size() {
        return this.size;
    }
}
