/*
 * Adds lazy mapping and eager list collection for sequences; map reads nothing until it is
 * iterated.
 */
package app.sequence

public fun <T, R> Sequence<T>.map(transform: (T) -> R): Sequence<R> {
  return TransformingSequence(this, transform)
}

/**
 * Returns a [List] containing all elements.
 */
public fun <T> Sequence<T>.toList(): List<T> {
  val iterator = this.iterator()
  if (!iterator.hasNext()) {
    return emptyList()
  }
  // With zero or one element no ArrayList is built; otherwise every element is copied in order.
  var element = iterator.next()
  if (!iterator.hasNext()) {
    return listOf(element)
  }
  val result = ArrayList<T>()
  while (true) {
    result.add(element)
    if (!iterator.hasNext()) {
      return result
    }
    element = iterator.next()
  }
}
