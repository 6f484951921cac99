/*
 * Wraps a private ArrayList in a MutableList whose members each hold one ReentrantLock for the
 * whole operation: lock, delegate to the ArrayList inside try, unlock in finally, so an exception
 * such as an out-of-range index still releases the lock. filter, findFirst and snapshot add
 * whole-list passes done under a single hold, so no writer can change the list midway. The lock is
 * released between calls, so a sequence such as contains followed by add is not atomic as a whole.
 */
package app.json

import java.util.ArrayList
import java.util.concurrent.locks.ReentrantLock

// Every access takes the lock; iterators and sub-lists are copies made under it.
internal class LockedArrayList<T> : MutableList<T> {
    /**
     * Being reentrant, the lock lets a predicate passed to filter or findFirst call back into this
     * list on the same thread without deadlocking; other threads wait until the pass ends.
     */
    private val lock: ReentrantLock = ReentrantLock()
    /**
     * The backing list itself is never returned; callers only get elements or copies of it.
     */
    private val items: ArrayList<T> = ArrayList()

    override fun removeAt(index: Int): T {
        this.lock.lock()

        // Declared outside try so the value can be returned after finally has released the lock;
        // the same pattern recurs in the other members.
        val result: T
        try {
            result = this.items.removeAt(index)
        } finally {
            this.lock.unlock()
        }

        return result
    }

    override fun add(index: Int, element: T) {
        this.lock.lock()

        try {
            this.items.add(index, element)
        } finally {
            this.lock.unlock()
        }
    }

    override fun add(element: T): Boolean {
        this.lock.lock()

        val result: Boolean
        try {
            result = this.items.add(element)
        } finally {
            this.lock.unlock()
        }

        return result
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        this.lock.lock()

        val result: Boolean
        try {
            result = this.items.addAll(index, elements)
        } finally {
            this.lock.unlock()
        }

        return result
    }

    override fun addAll(elements: Collection<T>): Boolean {
        this.lock.lock()

        val result: Boolean
        try {
            result = this.items.addAll(elements)
        } finally {
            this.lock.unlock()
        }

        return result
    }

    /**
     * The predicate runs while the lock is held, so a slow predicate blocks every other caller;
     * the returned ArrayList is new and does not follow later changes. For [1, 2, 3, 4] and an
     * even-test it returns [2, 4].
     */
    fun filter(function: (T) -> Boolean): ArrayList<T> {
        this.lock.lock()

        val filtered: ArrayList<T>
        try {
            val list: ArrayList<T> = this.items
            filtered = ArrayList()

            for (element in list) {
                if ((function(element))) {
                    filtered.add(element)
                }
            }
        } finally {
            this.lock.unlock()
        }

        return filtered
    }

    override fun clear() {
        this.lock.lock()

        try {
            this.items.clear()
        } finally {
            this.lock.unlock()
        }
    }

    override operator fun contains(element: T): Boolean {
        this.lock.lock()

        val result: Boolean
        try {
            result = this.items.contains(element)
        } finally {
            this.lock.unlock()
        }

        return result
    }

    override fun containsAll(elements: Collection<T>): Boolean {
        this.lock.lock()

        val result: Boolean
        try {
            result = this.items.containsAll(elements)
        } finally {
            this.lock.unlock()
        }

        return result
    }

    fun findFirst(predicate: (T) -> Boolean): T? {
        this.lock.lock()

        try {
            val list: ArrayList<T> = this.items
            val iterator: Iterator<T> = list.iterator()

            while (iterator.hasNext()) {
                val item = iterator.next()
                if ((predicate(item))) {
                    // Returning from inside try still runs finally, so the lock is released. A
                    // null result means either no match or a matching element that is itself null.
                    return item
                }
            }

            return null
        } finally {
            this.lock.unlock()
        }
    }

    fun snapshot(): List<T> {
        this.lock.lock()

        val result: List<T>
        try {
            // toList copies the elements, so later writes to this list do not show in the result.
            result = this.items.toList()
        } finally {
            this.lock.unlock()
        }

        return result
    }

    override operator fun get(index: Int): T {
        this.lock.lock()

        val result: T
        try {
            result = this.items.get(index)
        } finally {
            this.lock.unlock()
        }

        return result
    }

    override fun indexOf(element: T): Int {
        this.lock.lock()

        val result: Int
        try {
            result = this.items.indexOf(element)
        } finally {
            this.lock.unlock()
        }

        return result
    }

    override fun isEmpty(): Boolean {
        this.lock.lock()

        val result: Boolean
        try {
            result = this.items.isEmpty()
        } finally {
            this.lock.unlock()
        }

        return result
    }

    override fun iterator(): MutableIterator<T> {
        this.lock.lock()

        val result: MutableIterator<T>
        try {
            // The iterator walks a copy, so it never throws on concurrent writes, and its remove
            // changes only the copy, not this list.
            result = this.items.toMutableList().iterator()
        } finally {
            this.lock.unlock()
        }

        return result
    }

    override fun lastIndexOf(element: T): Int {
        this.lock.lock()

        val result: Int
        try {
            result = this.items.lastIndexOf(element)
        } finally {
            this.lock.unlock()
        }

        return result
    }

    override fun listIterator(): MutableListIterator<T> {
        this.lock.lock()

        val result: MutableListIterator<T>
        try {
            // As with iterator, set, add and remove on this list iterator act on the copy.
            result = this.items.toMutableList().listIterator()
        } finally {
            this.lock.unlock()
        }

        return result
    }

    override fun listIterator(index: Int): MutableListIterator<T> {
        this.lock.lock()

        val result: MutableListIterator<T>
        try {
            // An index outside 0..size throws IndexOutOfBoundsException inside try, and finally
            // still unlocks.
            result = this.items.toMutableList().listIterator(index)
        } finally {
            this.lock.unlock()
        }

        return result
    }

    override fun remove(element: T): Boolean {
        this.lock.lock()

        val result: Boolean
        try {
            result = this.items.remove(element)
        } finally {
            this.lock.unlock()
        }

        return result
    }

    override fun removeAll(elements: Collection<T>): Boolean {
        this.lock.lock()

        val result: Boolean
        try {
            result = this.items.removeAll(elements)
        } finally {
            this.lock.unlock()
        }

        return result
    }

    override fun retainAll(elements: Collection<T>): Boolean {
        this.lock.lock()

        val result: Boolean
        try {
            result = this.items.retainAll(elements)
        } finally {
            this.lock.unlock()
        }

        return result
    }

    override operator fun set(index: Int, element: T): T {
        this.lock.lock()

        val result: T
        try {
            result = this.items.set(index, element)
        } finally {
            this.lock.unlock()
        }

        return result
    }

    override val size: Int
        get() {
            // The count is exact only while the lock is held; another thread may change it before
            // the caller uses it.
            this.lock.lock()

            val result: Int
            try {
                result = this.items.size
            } finally {
                this.lock.unlock()
            }

            return result
        }

    override fun subList(fromIndex: Int, toIndex: Int): MutableList<T> {
        this.lock.lock()

        val result: MutableList<T>
        try {
            // items.subList throws on bad bounds before any copy is made; otherwise toMutableList
            // copies the range, so writes to the result do not reach this list, unlike a plain
            // ArrayList view.
            result = this.items.subList(fromIndex, toIndex).toMutableList()
        } finally {
            this.lock.unlock()
        }

        return result
    }
}
