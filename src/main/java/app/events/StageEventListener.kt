/*
 * Relays stage callbacks to an event sink as named events. These cover being added to or removed
 * from the stage, presenting, and requests to present. It follows the same pattern as the other
 * listeners: one builder per instance, reset and refilled on every callback, then built and sent.
 * Callbacks that receive a participant put that participant's toMap() under the key "participant".
 * Callbacks without a participant argument send only the event name.
 */
package app.events

import cc.DefaultEventSink
import db.HiveController
import participants.Participant
import g4.EventBuilder
import mobile.bridge.EventSink
import app.controllers.StageState

class StageEventListener(
    eventSink: DefaultEventSink,
): HiveController {
    /**
     * The DefaultEventSink is stored under the EventSink type, and only its send is called.
     */
    private val eventSink: EventSink = eventSink
    /**
     * The builder is shared by every callback here, so each one resets it before filling it.
     */
    private val eventBuilder = EventBuilder(2)

    override fun onAddedToStage() {
        eventBuilder.reset()
        eventBuilder.setEventName("onAddedToStage")
        eventSink.send(eventBuilder.build())
    }

    override fun onParticipantRemovedFromStage(participant: Participant) {
        eventBuilder.reset()
        eventBuilder.setEventName("onParticipantRemovedFromStage")
        // The removed participant is sent as its map form under "participant". The presenting and
        // request callbacks below use the same key.
        eventBuilder.setPayload(hashMapOf("participant" to participant.toMap()))
        eventSink.send(eventBuilder.build())
    }

    override fun onParticipantStartedPresenting(participant: Participant) {
        eventBuilder.reset()
        eventBuilder.setEventName("onParticipantStartedPresenting")
        eventBuilder.setPayload(hashMapOf("participant" to participant.toMap()))
        eventSink.send(eventBuilder.build())
    }

    override fun onParticipantStoppedPresenting(participant: Participant) {
        eventBuilder.reset()
        eventBuilder.setEventName("onParticipantStoppedPresenting")
        eventBuilder.setPayload(hashMapOf("participant" to participant.toMap()))
        eventSink.send(eventBuilder.build())
    }

    override fun onPresentRequestAdded(participant: Participant) {
        eventBuilder.reset()
        eventBuilder.setEventName("onPresentRequestAdded")
        eventBuilder.setPayload(hashMapOf("participant" to participant.toMap()))
        eventSink.send(eventBuilder.build())
    }

    override fun onPresentRequestClosed(participant: Participant) {
        eventBuilder.reset()
        eventBuilder.setEventName("onPresentRequestClosed")
        eventBuilder.setPayload(hashMapOf("participant" to participant.toMap()))
        eventSink.send(eventBuilder.build())
    }

    override fun onPresentRequestReceived() {
        eventBuilder.reset()
        // Unlike the other request callbacks, this one receives no participant, so the event
        // carries no payload.
        eventBuilder.setEventName("onPresentRequestReceived")
        eventSink.send(eventBuilder.build())
    }

    override fun onPresentRequestRejected(participant: Participant) {
        eventBuilder.reset()
        eventBuilder.setEventName("onPresentRequestRejected")
        eventBuilder.setPayload(hashMapOf("participant" to participant.toMap()))
        eventSink.send(eventBuilder.build())
    }

    override fun onPresentRequestWithdrawn(participant: Participant) {
        eventBuilder.reset()
        eventBuilder.setEventName("onPresentRequestWithdrawn")
        eventBuilder.setPayload(hashMapOf("participant" to participant.toMap()))
        eventSink.send(eventBuilder.build())
    }

    override fun onRemovedFromStage() {
        eventBuilder.reset()
        eventBuilder.setEventName("onRemovedFromStage")
        eventSink.send(eventBuilder.build())
    }

    override fun onStageRequestsUpdated(accessRequests: List<Participant>) {
        eventBuilder.reset()
        eventBuilder.setEventName("onStageRequestsUpdated")
        eventBuilder.setPayload(hashMapOf(
            "accessRequests" to accessRequests.map { it.toMap() }
        ))
        eventSink.send(eventBuilder.build())
    }

    override fun onStageStatusUpdated(stageStatus: StageState) {
        eventBuilder.reset()
        eventBuilder.setEventName("onStageStatusUpdated")
        eventBuilder.setPayload(hashMapOf(
            "stageStatus" to stageStatus.toString()
        ))
        eventSink.send(eventBuilder.build())
    }
}
