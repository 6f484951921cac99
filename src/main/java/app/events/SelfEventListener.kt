/*
 * Forwards participant listener callbacks to the sink as events that, apart from onUpdate, carry
 * no participant, only a flag or nothing. Several names, such as onAudioUpdate and
 * onScreenShareStarted, match events from ParticipantEventListener but carry different data.
 */
package app.events

import builders.EventBuilder
import channels.EventChannelSink
import participants.ParticipantListener
import mobile.bridge.EventSink
import participants.Participant

class SelfEventListener(sink: EventChannelSink) : ParticipantListener {
    private val sink: EventSink = sink
    private val builder = EventBuilder(2)

    override fun onAudioUpdate(isEnabled: Boolean) {
        builder.reset()
        builder.setEvent("onAudioUpdate")
        // Only the new flag is sent, under isEnabled; onVideoUpdate below uses the same key.
        builder.setData(hashMapOf("isEnabled" to isEnabled))
        sink.send(builder.build())
    }

    override fun onVideoUpdate(isEnabled: Boolean) {
        builder.reset()
        builder.setEvent("onVideoUpdate")
        builder.setData(hashMapOf("isEnabled" to isEnabled))
        sink.send(builder.build())
    }

    /**
     * onUpdate is the one handler here that sends a full participant map.
     */
    override fun onUpdate(participant: Participant) {
        builder.reset()
        builder.setEvent("onUpdate")
        builder.setData(
            hashMapOf(
                "participant" to participant.toMap(),
            ),
        )
        sink.send(builder.build())
    }

    /**
     * Screen share, pin and unpin events carry no data, only the event name.
     */
    override fun onScreenShareStarted() {
        builder.reset()
        builder.setEvent("onScreenShareStarted")
        sink.send(builder.build())
    }

    override fun onUnpinned() {
        builder.reset()
        builder.setEvent("onUnpinned")
        sink.send(builder.build())
    }

    override fun onScreenShareEnded() {
        builder.reset()
        builder.setEvent("onScreenShareEnded")
        sink.send(builder.build())
    }

    override fun onPinned() {
        builder.reset()
        builder.setEvent("onPinned")
        sink.send(builder.build())
    }
}
