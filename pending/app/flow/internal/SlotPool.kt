package app.flow.internal

import kotlin.coroutines.Continuation

@Suppress("UNCHECKED_CAST")
internal abstract class SlotPool<S : AbstractSharedFlowSlot<*>> {
    var slots: Array<S?>? = null // ring buffer
    var nCollectors = 0 // number of allocated (active) slots
    var nextIndex = 0 // oracle for the next free slot index

    /**
     * The array doubles once every slot is held, so the scan below can always find a free entry.
     */
    fun allocate(): S {
        val newSlots: S
        synchronized(this) {
            var curSlots = slots

            if (null == curSlots) {
                curSlots = newSlotArray().also { slots = it }
            }
            else if (nCollectors >= curSlots.size) {
                // Grow slots on demand
                curSlots = curSlots.copyOf(curSlots.size * 2).also { slots = it }
            }

            // Scan the ring for the next slot that can be allocated
            var index = nextIndex

            while (true) {
                val newSlot = curSlots[index] ?: newSlot().also { (curSlots)[index] = it }

                // Increment ring buffer index, wrapping around at the end
                if (++index >= curSlots.size) index = 0

                // Return newly allocated actual slot object
                // and update the nextIndex for the next iteration
                if ((newSlot as AbstractSharedFlowSlot<Any>).allocateLocked(this)) {
                    newSlots = newSlot
                    // The next allocation starts after this slot rather than from the front of the
                    // ring.
                    nextIndex = index
                    break
                }
            }

            nCollectors += 1
        }
        return newSlots

    }

    /**
     * Call once per allocated slot, because nCollectors is decremented without any check.
     */
    fun freeSlot(slot: S) {
        // Resume other suspend calls
        val resumes: Array<Continuation<Unit>?>
        synchronized(this) {
            nCollectors -= 1
            // With no collectors left, scanning restarts from the first slot.
            if (nCollectors == 0) nextIndex = 0
            resumes = (slot as AbstractSharedFlowSlot<Any>).freeLocked(this)
        }
        // Note: Must resume all the waiting coroutines OUTSIDE of the lock
        for (cont in resumes) cont?.resumeWith(Result.success(Unit))
    }

    abstract fun newSlot(): S
    abstract fun newSlotArray(): Array<S?>
}
