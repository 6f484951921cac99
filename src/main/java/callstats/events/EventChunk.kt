/*
 * Serializable wrapper around a mutable list of EventEntry items; its companion object declares
 * nothing.
 */
package callstats.events

import kotlinx.serialization.Serializable

@Serializable
class EventChunk(
    val entries: ArrayList<EventEntry>
) {
    companion object {
    }
}
