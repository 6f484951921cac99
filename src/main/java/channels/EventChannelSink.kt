package channels

import io.flutter.plugin.common.EventChannel
import mobile.bridge.EventSink

/** Sends each event to Dart through the meeting plug-in's event channel. */
class EventChannelSink(private val events: EventChannel.EventSink) : EventSink {
    override fun send(event: Map<String, Any?>) = events.success(event)
}
