/*
 * Adapts a ListIterator so that elements in both directions pass through transform() inherited
 * from TransformedIterator. Positions and direction checks come straight from the backing
 * iterator, while add and set always throw.
 */
package app.collect;

import java.util.ListIterator;

public abstract class TransformedListIterator<F, T> extends TransformedIterator<F, T> implements ListIterator<T> {
    /**
     * The casts below to ListIterator rely on this constructor being the only way to set the
     * backing iterator here.
     */
    public TransformedListIterator(ListIterator<? extends F> listIterator) {
        super(listIterator);
    }

    @Override
    public final void add(T t) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasPrevious() {
        return ((ListIterator) this.backingIterator).hasPrevious();
    }

    @Override
    public final int nextIndex() {
        return ((ListIterator) this.backingIterator).nextIndex();
    }

    @Override
    public final T previous() {
        // Backward steps are transformed just like forward ones, so both directions yield the same
        // element type.
        return transform((F) ((ListIterator) this.backingIterator).previous());
    }

    @Override
    public final int previousIndex() {
        return ((ListIterator) this.backingIterator).previousIndex();
    }

    @Override
    public final void set(T t) {
        throw new UnsupportedOperationException();
    }
}
