/*
 * Read-only list that copies the given list when constructed, so later changes to the source list
 * never show through.
 */
package wire.runtime

import java.io.Serializable
import java.util.RandomAccess

internal class ReadOnlyList<T>(
  list: List<T>
) : AbstractList<T>(), RandomAccess, Serializable {
  private val items = ArrayList(list)

  override val size: Int get() = items.size

  override fun get(index: Int): T = items[index]

  override fun toArray(): Array<Any?> = items.toTypedArray()
}
