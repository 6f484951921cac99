/*
 * Yields initial() and then repeated step results, ending at the first null; neither function runs
 * before the iterator's first hasNext or next call.
 */
package app.sequence

internal class GeneratorSequence<T : Any>(
    private val initial: () -> T?,
    private val step: (T) -> T?
) : Sequence<T> {
    override fun iterator(): Iterator<T> = GeneratorIterator()

    private inner class GeneratorIterator : Iterator<T> {
        private var next: T? = null
        private var state = -2
        // 1  -> ready
        // 0  -> done
        // -1 -> unknown yet
        // -2 -> initial

        private fun calcNext() {
            // State -2 means nothing has been produced yet; from then on each step is applied to
            // the last element handed out.
            next = if (state == -2) initial() else step(next!!)
            state = if (next == null) 0 else 1
        }

        override fun hasNext(): Boolean {
            if (state < 0) calcNext()
            return state == 1
        }

        @Suppress("UNCHECKED_CAST")
        override fun next(): T {
            if (state < 0) calcNext()
            if (state == 0) throw NoSuchElementException()
            state = -1
            return next as T
        }
    }
}
