/*
 * Relays participant collection callbacks to the sink, one named event per callback. Each handler
 * resets the shared builder, names the event, attaches participant data mostly converted by the
 * participant's own toMap, and sends what build returns. Event names usually copy the callback
 * name, with setParticipants as the exception. Because the builder is a single field, every event
 * on one instance passes through the same object.
 */
package app.events

import app.feature.MeetingParticipant
import builders.EventBuilder
import channels.EventChannelSink
import participants.ParticipantCollection
import mobile.bridge.EventSink
import participants.Participant
import participants.DyteParticipant
import participants.RoomParticipants

class ParticipantEventListener(sink: EventChannelSink) : ParticipantCollection {
    private val sink: EventSink = sink
    private val builder = EventBuilder(2)

    /**
     * Join, pin, unpin, screen share, speaker and leave events all wrap one participant's toMap
     * under the key participant.
     */
    override fun onParticipantJoin(participant: Participant) {
        builder.reset()
        builder.setEvent("onParticipantJoin")
        builder.setData(
            hashMapOf(
                "participant" to participant.toMap(),
            ),
        )
        sink.send(builder.build())
    }

    /**
     * Carries both the new flag and the participant's map; SelfEventListener sends the same event
     * name with only an isEnabled key.
     */
    override fun onAudioUpdate(audioEnabled: Boolean, participant: MeetingParticipant) {
        builder.reset()
        builder.setEvent("onAudioUpdate")
        val map = hashMapOf<String, Any?>(
            "audioEnabled" to audioEnabled,
            "participant" to participant.toMap(),
        )
        builder.setData(map)

        sink.send(builder.build())
    }

    override fun onParticipantPinned(participant: Participant) {
        builder.reset()
        builder.setEvent("onParticipantPinned")
        val map = hashMapOf<String, Any?>(
            "participant" to participant.toMap(),
        )
        builder.setData(map)

        sink.send(builder.build())
    }

    /**
     * The snapshot from getSnapshot is passed as the data value unchanged, with no per-participant
     * conversion as in the other handlers.
     */
    override fun onUpdate(roomParticipants: RoomParticipants) {
        builder.reset()
        builder.setEvent("onUpdate")
        builder.setData(
            hashMapOf(
                "participants" to roomParticipants.getSnapshot(),
            ),
        )
        sink.send(builder.build())
    }

    /**
     * Sent as onActiveParticipantsChanged rather than after the method name; an empty list still
     * sends the event with active mapped to an empty list.
     */
    override fun setParticipants(active: List<Participant>) {
        builder.reset()
        builder.setEvent("onActiveParticipantsChanged")
        val map = hashMapOf<String, Any?>(
            "active" to active.map {
                return@map it.toMap()
            },
        )
        builder.setData(map)
        sink.send(builder.build())
    }

    override fun onAllParticipantsUpdated(allParticipants: List<DyteParticipant>) {
        builder.reset()
        builder.setEvent("onAllParticipantsUpdated")

        // Unlike the other handlers this builds a reduced map by hand with four fields instead of
        // calling toMap, so no other field of DyteParticipant is sent. Two participants give
        // allParticipants as a list of two such maps.
        val list = allParticipants.map {
            return@map hashMapOf(
                "userId" to it.userId,
                "name" to it.name,
                "customParticipantId" to it.customParticipantId,
                "picture" to it.picture,
            )
        }

        val map = hashMapOf<String, Any?>(
            "allParticipants" to list,
        )
        builder.setData(map)

        sink.send(builder.build())
    }

    override fun onScreenShareStarted(participant: Participant) {
        builder.reset()
        builder.setEvent("onScreenShareStarted")
        val map = hashMapOf<String, Any?>(
            "participant" to participant.toMap(),
        )
        builder.setData(map)
        sink.send(builder.build())
    }

    /**
     * Mirrors onAudioUpdate, with the flag under videoEnabled.
     */
    override fun onVideoUpdate(videoEnabled: Boolean, participant: MeetingParticipant) {
        builder.reset()
        builder.setEvent("onVideoUpdate")
        builder.setData(
            hashMapOf(
                "videoEnabled" to videoEnabled,
                "participant" to participant.toMap(),
            ),
        )
        sink.send(builder.build())
    }

    override fun onParticipantUnpinned(participant: Participant) {
        builder.reset()
        builder.setEvent("onParticipantUnpinned")
        val map = hashMapOf<String, Any?>(
            "participant" to participant.toMap(),
        )
        builder.setData(map)
        sink.send(builder.build())
    }

    override fun onActiveSpeakerChanged(participant: Participant) {
        builder.reset()
        builder.setEvent("onActiveSpeakerChanged")
        val map = hashMapOf<String, Any?>(
            "participant" to participant.toMap(),
        )
        builder.setData(map)
        sink.send(builder.build())
    }

    override fun onScreenShareEnded(participant: Participant) {
        builder.reset()
        builder.setEvent("onScreenShareEnded")
        val map = hashMapOf<String, Any?>(
            "participant" to participant.toMap(),
        )
        builder.setData(map)
        sink.send(builder.build())
    }

    override fun onParticipantLeave(participant: Participant) {
        builder.reset()
        builder.setEvent("onParticipantLeave")
        val map = hashMapOf<String, Any?>(
            "participant" to participant.toMap(),
        )
        builder.setData(map)
        sink.send(builder.build())
    }

    /**
     * This event and onScreenSharesUpdated carry no data, only the event name.
     */
    override fun onNoActiveSpeaker() {
        builder.reset()
        builder.setEvent("onNoActiveSpeaker")

        sink.send(builder.build())
    }

    override fun onScreenSharesUpdated() {
        builder.reset()
        builder.setEvent("onScreenSharesUpdated")
        sink.send(builder.build())
    }
}
