/*
 * An immutable Map base whose entry, key and value views are built on first request by subclass
 * factories and cached in transient fields. Every mutator throws UnsupportedOperationException.
 * Builder stores pairs interleaved in one flat array, key at 2i and value at 2i+1, and hands that
 * array to RegularImmutableMap.create. A duplicate key recorded on the builder makes build()
 * throw. copyOf returns an existing non-sorted ImmutableMap after ensureIndexed(); any other map
 * is copied through a presized Builder.
 */
package app.collect;

import graphics.color.ColorUtils;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

public abstract class ImmutableMap<K, V> implements Map<K, V>, Serializable {
    /**
     * Cached views stay null until first use; as transient fields they are not serialized and are
     * rebuilt on demand.
     */
    public transient ImmutableSet<Map.Entry<K, V>> entries;
    public transient ImmutableSet<K> keys;
    public transient ImmutableCollection<V> values;

    public static final class Builder<K, V> {
        /**
         * Checked once before and once after create(), so a conflict found at either point fails
         * the build.
         */
        public DuplicateKeyInfo conflict;
        /**
         * Flat pair array whose length is always at least 2 * size.
         */
        public Object[] entries;
        /**
         * Counts pairs, not array slots.
         */
        public int size;

        public static final class DuplicateKeyInfo {
            public final Object existingValue;
            public final Object key;
            public final Object newValue;

            public DuplicateKeyInfo(Object key, Object existingValue, Object newValue) {
                this.key = key;
                this.existingValue = existingValue;
                this.newValue = newValue;
            }

            /**
             * For key a, existing value 1 and new value 2 the message reads "Multiple entries with
             * same key: a=1 and a=2".
             */
            public final IllegalArgumentException toException() {
                StringBuilder message = new StringBuilder("Multiple entries with same key: ");
                message.append(this.key);
                message.append("=");
                message.append(this.existingValue);
                message.append(" and ");
                message.append(this.key);
                message.append("=");
                message.append(this.newValue);
                return new IllegalArgumentException(message.toString());
            }
        }

        /**
         * Needs (size + 1) * 2 slots for one more pair. With size 3 and length 6 that is 8, so the
         * array is copied to the length that expandedCapacity picks from 6 and 8. The pair is then
         * checked with checkKeyValue and written at slots 6 and 7.
         */
        public final void put2(Object key, Object value) {
            int minCapacity = (this.size + 1) * 2;
            Object[] current = this.entries;
            if (minCapacity > current.length) {
                // Arrays.copyOf keeps existing pairs and pads the new tail with nulls.
                this.entries = Arrays.copyOf(current, ImmutableCollection.Builder.expandedCapacity(current.length, minCapacity));
            }
            ColorUtils.checkKeyValue(key, value);
            Object[] target = this.entries;
            int index = this.size;
            target[index * 2] = key;
            target[(index * 2) + 1] = value;
            this.size = index + 1;
        }

        public final RegularImmutableMap build() {
            // A conflict already on the builder aborts before any map is created.
            DuplicateKeyInfo duplicateKeyInfo = this.conflict;
            if (duplicateKeyInfo != null) {
                throw duplicateKeyInfo.toException();
            }
            RegularImmutableMap map = RegularImmutableMap.create(this.size, this.entries, this);
            // create() may record a duplicate key on this builder
            DuplicateKeyInfo lateConflict = this.conflict;
            if (lateConflict != null) {
                throw lateConflict.toException();
            }
            return map;
        }

        /**
         * Two slots are allocated per expected pair. A capacity of 0 gives an empty array, which
         * the first put2 grows.
         */
        public Builder(int initialCapacity) {
            this.entries = new Object[initialCapacity * 2];
            this.size = 0;
        }
    }

    public static <K, V> ImmutableMap<K, V> copyOf(Map<? extends K, ? extends V> map) {
        // An ImmutableMap that is not a SortedMap is returned as is. All other maps are copied
        // entry by entry.
        if ((map instanceof ImmutableMap) && !(map instanceof SortedMap)) {
            ImmutableMap<K, V> immutableMap = (ImmutableMap<K, V>) ((ImmutableMap) map);
            immutableMap.ensureIndexed();
            return immutableMap;
        }
        Set<? extends Map.Entry<? extends K, ? extends V>> entrySet = map.entrySet();
        boolean isCollection = entrySet instanceof Collection;
        Builder builder = new Builder(isCollection ? entrySet.size() : 4);
        if (isCollection) {
            // The builder already holds 2 * n slots and size 0, so minCapacity equals the array
            // length and no copy happens on this path.
            int minCapacity = (entrySet.size() + builder.size) * 2;
            Object[] current = builder.entries;
            if (minCapacity > current.length) {
                builder.entries = Arrays.copyOf(current, ImmutableCollection.Builder.expandedCapacity(current.length, minCapacity));
            }
        }
        // Pairs are added in the source's entry order; build() then throws
        // IllegalArgumentException if create() reports a duplicate key.
        for (Map.Entry<? extends K, ? extends V> entry : entrySet) {
            builder.put2(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    public abstract RegularImmutableMap.EntrySet createEntrySet();

    public abstract RegularImmutableMap.KeySet createKeySet();

    public abstract RegularImmutableMap.Values createValues();

    public abstract void ensureIndexed();

    @Override
    public final boolean containsValue(Object value) {
        // The values view is reused if cached, otherwise created and stored before searching.
        ImmutableCollection<V> immutableCollection = this.values;
        if (immutableCollection == null) {
            immutableCollection = createValues();
            this.values = immutableCollection;
        }
        return immutableCollection.contains(value);
    }

    @Override
    public final Set<Map.Entry<K, V>> entrySet() {
        ImmutableSet<Map.Entry<K, V>> immutableSet = this.entries;
        if (immutableSet == null) {
            immutableSet = createEntrySet();
            this.entries = immutableSet;
        }
        return immutableSet;
    }

    @Override
    public final boolean equals(Object other) {
        return Maps.equalsImpl(this, other);
    }

    @Override
    public abstract V get(Object key);

    @Override
    public final int hashCode() {
        // The hash is taken over the entry set view, creating it first if needed.
        ImmutableSet<Map.Entry<K, V>> immutableSet = this.entries;
        if (immutableSet == null) {
            immutableSet = createEntrySet();
            this.entries = immutableSet;
        }
        return Sets.hashCodeImpl(immutableSet);
    }

    @Override
    public final boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public final Set<K> keySet() {
        ImmutableSet<K> immutableSet = this.keys;
        if (immutableSet == null) {
            immutableSet = createKeySet();
            this.keys = immutableSet;
        }
        return immutableSet;
    }

    @Override
    @Deprecated
    public final V put(K key, V value) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void putAll(Map<? extends K, ? extends V> map) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final V remove(Object key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String toString() {
        int size = size();
        ColorUtils.checkNonNegative(size, "size");
        // Room is reserved for about 8 characters per entry, capped at 2^30. For example, 5
        // entries reserve 40. The long multiply keeps a large size from overflowing int before the
        // cap applies.
        StringBuilder sb = new StringBuilder((int) Math.min(((long) size) * 8, 1073741824));
        sb.append('{');
        boolean first = true;
        for (Map.Entry<K, V> entry : entrySet()) {
            // A separator is written before every entry but the first.
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(entry.getKey());
            sb.append('=');
            sb.append(entry.getValue());
        }
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final Collection<V> values() {
        ImmutableCollection<V> immutableCollection = this.values;
        if (immutableCollection == null) {
            immutableCollection = createValues();
            this.values = immutableCollection;
        }
        return immutableCollection;
    }

    @Override
    @Deprecated
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final V getOrDefault(Object key, V defaultValue) {
        V value = get(key);
        // A null from get() counts as absent, so the default is returned.
        return value != null ? value : defaultValue;
    }

    @Override
    public final boolean containsKey(Object key) {
        // Relies on get() returning null for absent keys; a key cannot be told apart from one
        // mapped to null.
        return get(key) != null;
    }
}
