package app.events

import builders.EventBuilder
import channels.EventChannelSink
import listeners.ParticipantListener
import mobile.bridge.EventSink
import participants.Participant

/**
 * Forwards callbacks about the local participant. Each resets the shared builder before filling
 * it.
 */
class SelfEventListener(sink: EventChannelSink) : ParticipantListener {
    private val sink: EventSink = sink
    private val builder = EventBuilder(2)

    /**
     * Only isEnabled is sent. ParticipantEventListener's onAudioUpdate uses audioEnabled and also
     * carries the participant.
     */
    override fun audioUpdate(isEnabled: Boolean) {
        builder.reset()
        builder.setEvent("onAudioUpdate")
        builder.setData(hashMapOf("isEnabled" to isEnabled))
        sink.send(builder.build())
    }

    override fun videoUpdate(isEnabled: Boolean) {
        builder.reset()
        builder.setEvent("onVideoUpdate")
        builder.setData(hashMapOf("isEnabled" to isEnabled))
        sink.send(builder.build())
    }

    override fun participantUpdate(participant: Participant) {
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
     * These callbacks send the event name with no data.
     */
    override fun screenShareStarted() {
        builder.reset()
        builder.setEvent("onScreenShareStarted")
        sink.send(builder.build())
    }

    override fun unpinned() {
        builder.reset()
        builder.setEvent("onUnpinned")
        sink.send(builder.build())
    }

    override fun screenShareEnded() {
        builder.reset()
        builder.setEvent("onScreenShareEnded")
        sink.send(builder.build())
    }

    override fun pinned() {
        builder.reset()
        builder.setEvent("onPinned")
        sink.send(builder.build())
    }
}
