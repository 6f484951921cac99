package builders

/**
 * Builds one event for Dart: a map with the event's "name" and, when one was set, its "payload".
 * The listeners reuse one builder, resetting it before each event; [capacity] sizes the map.
 */
class EventBuilder(private val capacity: Int) {
    private var name: String? = null
    private var payload: Map<String, Any?>? = null

    fun reset() {
        name = null
        payload = null
    }

    fun setEvent(name: String) {
        this.name = name
    }

    fun setData(data: Map<String, Any?>?) {
        payload = data
    }

    fun setEventName(name: String) = setEvent(name)

    fun setPayload(payload: Map<String, Any?>?) = setData(payload)

    fun build(): HashMap<String, Any?> {
        val event = HashMap<String, Any?>(capacity)
        event["name"] = name
        payload?.let { event["payload"] = it }
        return event
    }
}
