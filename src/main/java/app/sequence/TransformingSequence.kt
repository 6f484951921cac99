/*
 * Maps each source element lazily: transformer runs once per next call, and hasNext only asks the
 * source iterator.
 */
package app.sequence

internal class TransformingSequence<T, R>(private val source: Sequence<T>, private val transformer: (T) -> R) : Sequence<R> {
  override fun iterator(): Iterator<R> = TransformingIterator()

  private inner class TransformingIterator : Iterator<R> {
    private val iterator: Iterator<T> = source.iterator()

    override fun next(): R = transformer(iterator.next())

    override fun hasNext(): Boolean = iterator.hasNext()
  }
}
