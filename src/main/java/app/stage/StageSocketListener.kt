/*
 * Turns stage socket messages into stage status changes and emitted events, for both the local
 * peer and other peers. Handled event codes are peer status updates, stage request lists, grants
 * and denials; any other code is dropped. All work goes through StageSocketServiceController,
 * which supplies the local peer, the meeting type, the room and the stage request store. It also
 * emits events to HiveController and ControllerListener subscribers.
 */
package app.stage

import app.controllers.updatePeerStageStatus
import app.controllers.UpdatePeerStageStatusResult
import app.controllers.StageState
import app.observability.DyteLogger
import app.room.PeerStatusUpdate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import participants.MeetingType
import participants.PermissionState
import socketservice.HiveEvent
import socketservice.MessageListener
import stage.GetStageRequestsResponse

/**
 * Handles stage socket events. Each event runs in its own coroutine on scope, and onMessage returns
 * without waiting for it.
 */
internal class StageSocketListener(
    internal val scope: CoroutineScope, private val controller: StageSocketServiceController
) : MessageListener {
    override fun onMessage(event: Int, message: String?, payload: ByteArray?) {
        scope.launch {
            val self = controller.self
            if (event != HiveEvent.PEER_STAGE_STATUS_UPDATE.code) {
                if (event != HiveEvent.GET_STAGE_REQUESTS.code) {
                    if (event != HiveEvent.GRANT_STAGE_REQUEST.code) {
                        // A denial moves the local peer off stage only when it lacks ALLOWED stage
                        // access; peers with that access ignore both grants and denials.
                        if (event == HiveEvent.DENY_STAGE_REQUEST.code && self.permissions.miscellaneous.stageAccess != PermissionState.ALLOWED) {
                            controller.setStageStatus(StageState.OFF_STAGE, false)
                        }
                    } else if (self.permissions.miscellaneous.stageAccess != PermissionState.ALLOWED) {
                        // A grant marks the local peer as accepted rather than on stage, then has
                        // HiveController subscribers clear their stage requests.
                        controller.setStageStatus(
                            StageState.ACCEPTED_TO_JOIN_STAGE, false
                        )
                        controller.emitEvent(ClearStageRequestsFunction)
                    }
                } else if (self.permissions.miscellaneous.stageEnabled) {
                    DyteLogger.instance.logInfo(
                        "DyteStage::handleStageSocketEvent::stage requests updated",
                        null
                    )
                    // A null payload, or one that fails to decode, becomes an empty request list,
                    // so the update below still runs with no requests.
                    val getStageRequestsResponse = if (payload != null) {
                        try {
                            GetStageRequestsResponse.ADAPTER.decode(payload)
                        } catch (e: java.lang.Exception) {
                            DyteLogger.instance.logWarn(
                                "DyteStage::handle GET_STAGE_REQUESTS socket event::failed to decode GetStageRequestsResponse",
                                null
                            )
                            GetStageRequestsResponse(emptyList())
                        }
                    } else {
                        GetStageRequestsResponse(emptyList())
                    }
                    controller.updateStageRequests(
                        getStageRequestsResponse.stage_requests
                    )
                    controller.emitEvent {
                        it.setStageRequests(controller.stageRequests.items)
                    }
                }
            } else {
                DyteLogger.instance.logInfo(
                    "DyteStage::handleStageSocketEvent::peer stage status update",
                    null
                )
                // A missing payload, a decode failure or a null stage type ends the event with no
                // status change and no emitted event.
                if (payload == null) {
                    return@launch
                }
                val peerStatusUpdate = try {
                    PeerStatusUpdate.ADAPTER.decode(payload)
                } catch (e: java.lang.Exception) {
                    DyteLogger.instance.logWarn(
                        "DyteStage::handle PEER_STAGE_STATUS_UPDATE socket event::failed to decode PeerStatusUpdate",
                        null
                    )
                    return@launch
                }
                val stageStatus = peerStatusUpdate.stageType
                if (stageStatus == null) {
                    controller.logger.logWarn(
                        "DyteStage::handle PEER_STAGE_STATUS_UPDATE socket event::stage status received is null",
                        null
                    )
                    return@launch
                }
                // Maps the wire stage type by its ordinal: for example ordinal 2 gives
                // ACCEPTED_TO_JOIN_STAGE, while 0 and any ordinal above 3 give OFF_STAGE.
                val stageState = when (stageStatus.ordinal) {
                    1 -> StageState.ON_STAGE
                    2 -> StageState.ACCEPTED_TO_JOIN_STAGE
                    3 -> StageState.REQUESTED_TO_JOIN_STAGE
                    else -> StageState.OFF_STAGE
                }
                val peerId = peerStatusUpdate.peerId
                if (peerId == self.peerId) {
                    // Computed before setStageStatus, so it compares against the status held
                    // before this event; it decides whether the follow-up events fire.
                    val unchanged: Boolean = self.stageStatus == stageState
                    controller.setStageStatus(stageState, false)
                    if (stageState == StageState.ON_STAGE) {
                        // runBlocking holds this coroutine's thread until connectIfNeeded returns,
                        // so the connection attempt finishes before StopStageFunction can be
                        // emitted.
                        runBlocking { controller.connectIfNeeded() }
                        if (unchanged) {
                            return@launch
                        }
                        controller.emitEvent(StopStageFunction)
                        return@launch
                    } else if (stageState != StageState.OFF_STAGE) {
                        return@launch
                    } else {
                        val meetingType = controller.meetingType
                        // Off stage, a webinar resets stage state on a real change and reconnects,
                        // a livestream notifies internal listeners, and any other meeting type
                        // stops here.
                        if (meetingType != MeetingType.WEBINAR) {
                            if (meetingType != MeetingType.LIVESTREAM) {
                                return@launch
                            }
                            // This internal listener notification goes out even when the status
                            // was already OFF_STAGE; only the HiveController event below depends
                            // on a change.
                            controller.internalEventsEmitter.emitEvent(
                                LiveStreamStopFunction
                            )
                            if (unchanged) {
                                return@launch
                            }
                            controller.emitEvent(LiveStreamStartFunction)
                            return@launch
                        } else if (!unchanged) {
                            controller.resetStageState()
                        }
                        // The webinar path reconnects even when the status is unchanged, but emits
                        // WebinarStageFunction only on a real change.
                        runBlocking { controller.connectIfNeeded() }
                        if (unchanged) {
                            return@launch
                        }
                        controller.emitEvent(WebinarStageFunction)
                        return@launch
                    }
                } else {
                    // Another peer's status is updated inside the room's own coroutine context; a
                    // null result ends the event without emitting anything.
                    val compoundModel = controller.room
                    val updatePeerStageStatusResult =
                        withContext(
                            compoundModel.scope.coroutineContext,
                        ) { compoundModel.updatePeerStageStatus(stageState, peerId) } ?: return@launch
                    val permissionState = updatePeerStageStatusResult.oldStageStatus
                    // Branches on the new state's ordinal, with the peer's previous status
                    // deciding the ordinal 0 and 1 cases; any ordinal other than 0, 1 and 4 emits
                    // nothing.
                    when (stageState.ordinal) {
                        // Ordinal 0 coming from ON_STAGE reconnects first, then asks subscribers
                        // to add the updated peer as a stage request.
                        0 -> if (permissionState == StageState.ON_STAGE) {
                            runBlocking { controller.connectIfNeeded() }
                            controller.emitEvent {
                                it.addStageRequest(updatePeerStageStatusResult.updatedPeer)
                            }
                        }

                        // Ordinal 1 coming from OFF_STAGE is reported as an accepted request only
                        // when the local peer has stage enabled.
                        1 -> if (permissionState == StageState.OFF_STAGE) {
                            if (self.permissions.miscellaneous.stageEnabled) {
                                controller.emitEvent {
                                    it.acceptStageRequest(updatePeerStageStatusResult.updatedPeer)
                                }
                            }
                        }

                        // Ordinal 4 reconnects and applies the updated peer's status whatever the
                        // previous status was.
                        4 -> {
                            runBlocking { controller.connectIfNeeded() }
                            controller.emitEvent {
                                it.applyPeerStatus(updatePeerStageStatusResult.updatedPeer)
                            }
                        }
                    }

                    return@launch
                }
            }

        }

    }
}
