package db

import app.controllers.StageState
import participants.Participant

/**
 * Hears the stage: app/events/StageEventListener (the Dart side) implements the first group. The
 * stage controllers emit under the names of the second group, each of which is one of the first.
 */
interface HiveController {
    fun onAddedToStage() {}
    fun onRemovedFromStage() {}
    fun onPresentRequestReceived() {}
    fun onPresentRequestAdded(participant: Participant) {}
    fun onPresentRequestClosed(participant: Participant) {}
    fun onPresentRequestRejected(participant: Participant) {}
    fun onPresentRequestWithdrawn(participant: Participant) {}
    fun onParticipantStartedPresenting(participant: Participant) {}
    fun onParticipantStoppedPresenting(participant: Participant) {}
    fun onParticipantRemovedFromStage(participant: Participant) {}
    fun onStageRequestsUpdated(accessRequests: List<Participant>) {}
    fun onStageStatusUpdated(stageStatus: StageState) {}

    // Room node (StageRoomNodeController)
    fun onStageStatusChanged(stageStatus: StageState) = onStageStatusUpdated(stageStatus)
    fun onJoinedStage() = onAddedToStage()
    fun onStageLeft() = onRemovedFromStage()
    fun onAcceptedStage() = onPresentRequestReceived()
    fun onRequestPeerAdded(participant: Participant) = onPresentRequestAdded(participant)
    fun onStagePeersUpdated(requests: List<Participant>) = onStageRequestsUpdated(requests)
    fun onWithdrawnPeer(participant: Participant) = onPresentRequestWithdrawn(participant)
    fun onPeerRejected(participant: Participant) = onPresentRequestRejected(participant)
    fun onPeerLeft(participant: Participant) = onPresentRequestClosed(participant)
    fun onPeerStoppedPresenting(participant: Participant) = onParticipantStoppedPresenting(participant)
    fun onPeerRemovedFromStage(participant: Participant) = onParticipantRemovedFromStage(participant)

    /** A peer went on stage, or (accepted to join) its request was closed. */
    fun onPeerStageUpdate(participant: Participant) =
        if (participant.stageStatus == StageState.ON_STAGE) onParticipantStartedPresenting(participant)
        else onPresentRequestClosed(participant)

    // Socket service (StageSocketServiceController, StageSocketListener and the app/stage functions)
    fun setStageRequests(requests: List<Participant>) = onStageRequestsUpdated(requests)
    /** Self was granted the stage. */
    fun clearStageRequests() = onPresentRequestReceived()
    /** Self went on stage. */
    fun stopStage() = onAddedToStage()
    /** Self left the stage (webinar or livestream). */
    fun startStage() = onRemovedFromStage()
    /** Another peer left the stage. */
    fun addStageRequest(participant: Participant) = onParticipantRemovedFromStage(participant)
    /** Another peer went on stage. */
    fun acceptStageRequest(participant: Participant) = onParticipantStartedPresenting(participant)
    /** Another peer's request was rejected. */
    fun applyPeerStatus(participant: Participant) = onPresentRequestRejected(participant)
}
