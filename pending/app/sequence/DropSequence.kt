/*
 * Skips the first count elements of the wrapped sequence lazily; nothing is read from the source
 * until the iterator's first hasNext or next call.
 */
package app.sequence

internal class DropSequence<T>(
    private val sequence: Sequence<T>,
    private val count: Int
) : Sequence<T>, Droppable<T> {
    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    override fun drop(n: Int): Sequence<T> {
        val count = count + n
        // Stacked drops add their counts, so drop(3) on a drop of 5 reads the source once with 8;
        // if the sum overflows below zero, the drop is nested instead.
        return if (count < 0) DropSequence(this, n) else DropSequence(sequence, count)
    }

    override fun iterator(): Iterator<T> = DropIterator()

    private inner class DropIterator : Iterator<T> {
        private val iterator = sequence.iterator()
        private var remaining = count

        override fun hasNext(): Boolean {
            while (remaining > 0 && iterator.hasNext()) {
                iterator.next()
                remaining--
            }

            return iterator.hasNext()
        }

        override fun next(): T {
            while (remaining > 0 && iterator.hasNext()) {
                iterator.next()
                remaining--
            }

            return iterator.next()
        }
    }
}
