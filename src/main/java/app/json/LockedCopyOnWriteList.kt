/*
 * Wraps a CopyOnWriteArrayList so that every write method runs under one ReentrantLock while
 * reads, size and iteration use the list directly without it. Serialising writers lets
 * removeMatching scan and then remove as one step with no other locked writer in between. Readers
 * see whichever array was current when they looked, so iterators are snapshots that miss later
 * writes.
 */
package app.json

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock

// Writes take the lock; reads go straight to the copy-on-write list.
internal class LockedCopyOnWriteList<T> : MutableList<T> {
    private val lock: ReentrantLock = ReentrantLock()
    /**
     * This field is not private, and writes made through it directly bypass the lock.
     */
    val items: CopyOnWriteArrayList<T> = CopyOnWriteArrayList()

    override fun removeAt(index: Int): T {
        this.lock.lock()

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
     * Returns true only when something was removed: for [1, 2, 3] and an even-test the scan keeps
     * [1, 3], the sizes differ, and removeIf drops 2; for a test matching nothing the sizes stay
     * equal and the list is left untouched.
     */
    fun removeMatching(predicate: (T) -> Boolean): Boolean {
        this.lock.lock()

        val list: CopyOnWriteArrayList<T> = this.items
        try {
            val originalSize: Int = list.size
            val preserved = ArrayList<T>()

            // The predicate runs here and again inside removeIf, so it must give the same answer
            // both times for the size check to match what is removed.
            for (item in list) {
                if (!(predicate(item))) {
                    preserved.add(item)
                }
            }

            if (preserved.size == originalSize) {
                return false
            }

            // Readers do not take the lock, so the new contents are swapped in at once by removeIf.
            list.removeIf(predicate)
        } finally {
            this.lock.unlock()
        }

        return true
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
        return this.items.contains(element)
    }

    override fun containsAll(elements: Collection<T>): Boolean {
        return this.items.containsAll(elements)
    }

    override operator fun get(index: Int): T {
        return this.items.get(index)
    }

    override fun indexOf(element: T): Int {
        return this.items.indexOf(element)
    }

    override fun isEmpty(): Boolean {
        return this.items.isEmpty()
    }

    override fun iterator(): MutableIterator<T> {
        // The iterator reads the array as it was at this call and, coming from
        // CopyOnWriteArrayList, does not support remove.
        return this.items.iterator()
    }

    override fun lastIndexOf(element: T): Int {
        return this.items.lastIndexOf(element)
    }

    override fun listIterator(): MutableListIterator<T> {
        return this.items.listIterator()
    }

    override fun listIterator(index: Int): MutableListIterator<T> {
        return this.items.listIterator(index)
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
            // Converting to a set makes each membership test a hash lookup instead of a scan of
            // the argument, and duplicates in the argument have no effect.
            result = this.items.removeAll(elements.toSet())
        } finally {
            this.lock.unlock()
        }

        return result
    }

    override fun retainAll(elements: Collection<T>): Boolean {
        this.lock.lock()

        val result: Boolean
        try {
            result = this.items.retainAll(elements.toSet())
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
            // Read without the lock, so it may differ from the size a concurrent writer is about
            // to produce.
            return this.items.size
        }

    override fun subList(fromIndex: Int, toIndex: Int): MutableList<T> {
        val subList: MutableList<T> = this.items.subList(fromIndex, toIndex)
        // The copy detaches the result from the backing list, whose own sub-list view would be
        // invalidated by later writes.
        return subList.toMutableList()
    }
}
