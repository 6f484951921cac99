package mobile.bridge

/** Where the app/events listeners send their events for Dart. */
interface EventSink {
    fun send(event: Map<String, Any?>)
}
