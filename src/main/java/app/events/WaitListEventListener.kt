/*
 * Reports wait-list changes for a participant to an event sink: joined, accepted, rejected and
 * closed. Each change becomes an event named after its callback, with the participant's toMap()
 * under the key "participant". All four methods reset the one shared builder before filling it.
 */
package app.events

import cc.DefaultEventSink
import db.WaitListConsumer
import g4.EventBuilder
import mobile.bridge.EventSink
import app.feature.WaitlistPlugin

class WaitListEventListener(
    eventSink: DefaultEventSink
) : WaitListConsumer {
    private val eventSink: EventSink = eventSink
    /**
     * This is a single builder reused across the four callbacks, and each callback resets it
     * before use.
     */
    private val eventBuilder = EventBuilder(2)

    override fun onWaitListParticipantAccepted(participant: WaitlistPlugin) {
        eventBuilder.reset()
        eventBuilder.setEventName("onWaitListParticipantAccepted")
        // The participant is sent only as its map form, under the same key used by all four
        // events.
        eventBuilder.setPayload(hashMapOf("participant" to participant.toMap()))
        eventSink.send(eventBuilder.build())
    }

    override fun onWaitListParticipantClosed(participant: WaitlistPlugin) {
        eventBuilder.reset()
        eventBuilder.setEventName("onWaitListParticipantClosed")
        eventBuilder.setPayload(hashMapOf("participant" to participant.toMap()))
        eventSink.send(eventBuilder.build())
    }

    override fun onWaitListParticipantJoined(participant: WaitlistPlugin) {
        eventBuilder.reset()
        eventBuilder.setEventName("onWaitListParticipantJoined")
        eventBuilder.setPayload(hashMapOf("participant" to participant.toMap()))
        eventSink.send(eventBuilder.build())
    }

    override fun onWaitListParticipantRejected(participant: WaitlistPlugin) {
        eventBuilder.reset()
        eventBuilder.setEventName("onWaitListParticipantRejected")
        eventBuilder.setPayload(hashMapOf("participant" to participant.toMap()))
        eventSink.send(eventBuilder.build())
    }
}
