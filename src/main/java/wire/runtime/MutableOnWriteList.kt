package wire.runtime

import java.io.Serializable
import java.util.RandomAccess

/**
 * A mutable list that uses an internal [ArrayList] to store elements, but only if the list needs to
 * be mutated.
 */
internal class MutableOnWriteList<T> : AbstractMutableList<T>(), RandomAccess, Serializable {

  /**
   * Stays null until the first add, set or removeAt creates the backing list.
   */
  private var items: ArrayList<T>? = null

  override fun add(index: Int, element: T) {
    // Creates and stores the backing list on the first write. removeAt and set repeat this step.
    val localItems = items ?: ArrayList<T>().also {
      items = it
    }
    localItems.add(index, element)
  }

  override val size: Int
    get() = items?.size ?: 0

  override fun removeAt(index: Int): T {
    val localItems = items ?: ArrayList<T>().also {
      items = it
    }
    return localItems.removeAt(index)
  }

  override fun get(index: Int): T {
    return items!!.get(index)
  }

  override fun set(index: Int, element: T): T {
    val localItems = items ?: ArrayList<T>().also {
      items = it
    }
    return localItems.set(index, element)
  }
}
