/*
 * Walks every value of an ImmutableMultimap by running an outer iterator over its backing map's
 * per-key value collections and draining each one through an inner iterator. The map's values view
 * is created and cached on the map if it is still missing.
 */
package app.collect;

public final class FlatteningIterator extends UnmodifiableIterator<Object> {
    public UnmodifiableIterator innerIterator;
    public final UnmodifiableIterator outerIterator;

    public FlatteningIterator(ImmutableMultimap multimap) {
        ImmutableMap immutableMap = multimap.map;
        ImmutableCollection immutableCollection = immutableMap.values;
        if (immutableCollection == null) {
            immutableCollection = immutableMap.createValues();
            immutableMap.values = immutableCollection;
        }
        this.outerIterator = (UnmodifiableIterator) immutableCollection.iterator();
        // Starting with an empty inner iterator makes the first next() pull the first collection
        // from the outer iterator.
        this.innerIterator = Iterators.EMPTY_ITERATOR;
    }

    @Override
    public final boolean hasNext() {
        return this.innerIterator.hasNext() || this.outerIterator.hasNext();
    }

    @Override
    public final Object next() {
        // When the current collection is used up, next() moves to the following collection before
        // reading.
        if (!this.innerIterator.hasNext()) {
            this.innerIterator = (UnmodifiableIterator) ((ImmutableCollection) this.outerIterator.next()).iterator();
        }
        return this.innerIterator.next();
    }
}
