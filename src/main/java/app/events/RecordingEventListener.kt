/*
 * Relays recording callbacks to the sink as named events through one reused builder; only the stop
 * error and the state update carry data.
 */
package app.events

import app.controllers.RecordingState
import builders.EventBuilder
import channels.EventChannelSink
import listeners.RecordingListener
import mobile.bridge.EventSink

class RecordingEventListener(sink: EventChannelSink) : RecordingListener {
    private val sink: EventSink = sink
    private val builder = EventBuilder(2)

    override fun meetingRecordingStopError(e: Exception) {
        builder.reset()
        builder.setEvent("onMeetingRecordingStopError")

        // The exception is sent as its toString text, the class name followed by the message when
        // there is one.
        builder.setData(
            hashMapOf(
                "error" to e.toString(),
            ),
        )

        sink.send(builder.build())
    }

    override fun meetingRecordingStateUpdated(state: RecordingState) {
        // Read before reset; a missing state key gives null, while a value that is not a String
        // makes the cast throw, and then no event is sent.
        val s = state.toMap()["state"] as String?
        builder.reset()
        builder.setEvent("onMeetingRecordingStateUpdated")

        builder.setData(
            hashMapOf(
                "recordingState" to s,
            ),
        )

        sink.send(builder.build())
    }

    override fun meetingRecordingEnded() {
        builder.reset()
        builder.setEvent("onMeetingRecordingEnded")
        sink.send(builder.build())
    }

    override fun meetingRecordingStarted() {
        builder.reset()
        builder.setEvent("onMeetingRecordingStarted")
        sink.send(builder.build())
    }
}
