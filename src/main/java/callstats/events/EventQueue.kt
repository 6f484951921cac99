package callstats.events

/** The chunk that collects new entries, and the chunks already handed to the sender. */
class EventQueue(
    var current: EventChunk = EventChunk(ArrayList()),
    val sent: MutableList<EventChunk> = mutableListOf(),
)
