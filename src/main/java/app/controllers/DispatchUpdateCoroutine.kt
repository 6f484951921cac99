package app.controllers

import participants.ParticipantListener

/**
 * Represents a coroutine block responsible for iterating over a set of [ParticipantListener]
 * instances and invoking a specific event on each listener in a thread-safe manner.
 *
 * This class acquires a lock to safely access the current listener collection, creates a snapshot,
 * and then releases the lock before invoking the block on each listener.
 *
 * @param controller The [ParticipantController] instance holding the event queue.
 * @param eventName The name of the event to dispatch.
 * @param eventBlock A lambda representing the action to perform on the [ParticipantListener].
 */
internal class DispatchUpdateCoroutine(
    private val controller: ParticipantController,
    private val eventName: String,
    private val eventBlock: (ParticipantListener) -> Unit
) {
    fun invoke() {
        val queue = controller.participantUpdateListeners
        var snapshot: List<ParticipantListener>? = null

        queue.lock.lock()
        try {
            // Copy under the lock, so listeners added or removed during delivery don't affect this
            // pass. No entry for eventName means nothing is sent.
            snapshot = queue.map[eventName]?.toList()
        } finally {
            queue.lock.unlock()
        }

        snapshot?.forEach { listener ->
            try {
                // An exception from one listener never stops delivery to the remaining listeners.
                eventBlock(listener)
            } catch (ignored: Exception) { /* swallowed */ }
        }
    }
}
