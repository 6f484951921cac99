/*
 * Runs the local peer's stage lifecycle over a socket service: asking for, cancelling, joining and
 * leaving the stage, and, for peers who can accept stage requests, granting, denying and kicking
 * others. Outgoing actions are sent through the socket as encoded request payloads, and incoming
 * stage events go to one StageSocketListener registered in registerEventListeners. setStageStatus
 * is where self.stageStatus is written, and it passes each change to stage listeners, the room
 * store and the participant controller. stageRequests holds pending requesters as Participant
 * objects. updateStageRequests rebuilds it from the server's list, and the grant-all and deny-all
 * actions read it to build their user id lists.
 */
package app.stage

import app.controllers.ListenerHub
import app.controllers.ParticipantController
import app.controllers.StageState
import app.events2.ControllerListener
import app.events2.EventEmitter
import app.media.MediaUtils
import app.media.MediaUtils as MediaStore
import app.observability.CoreLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import outbound.WebSocketJoinRoomModel
import participants.LocalPeer
import participants.MeetingType
import participants.PermissionState
import participants.Participant
import socketservice.HiveEvent
import socketservice.IxtarixSocketService
import stage.DenyStageAccessRequest
import stage.GetStageRequestsResponse
import stage.GrantStageAccessRequest
import stage.LeaveStageRequest
import stage.StageRequest
import app.json.LockedCopyOnWriteList

/**
 * Socket-backed stage controller. It changes the local stage status directly and sends requests
 * about other peers by their userId, taken from the Participant matched by peerId.
 */
internal class StageSocketServiceController(
    internal val self: LocalPeer,
    private val socket: IxtarixSocketService,
    scope: CoroutineScope,
    internal val room: ParticipantController,
    private val roomStore: ListenerHub,
    mediaUtils: MediaUtils,
    internal val internalEventsEmitter: EventEmitter<ControllerListener>,
    internal val meetingType: MeetingType
) : StageControllerBase(self, scope) {

    /**
     * Kept so that resetStageState can stop the local audio, video and screen-share media after
     * the self participant's tracks are disabled.
     */
    private val mediaUtils: MediaStore = mediaUtils

    val logger = CoreLogger
    /**
     * Pending stage requests as room participants, not raw StageRequest records. A request is only
     * kept if its peer_id matches someone in room.participants, so this can be shorter than the
     * server's list.
     */
    internal val stageRequests = LockedCopyOnWriteList<Participant>()

    /**
     * One listener instance serves every stage event registered below, and it is given this
     * controller so it can call back into it.
     */
    private val socketListener = StageSocketListener(scope, this)

    /**
     * Refreshes the grid participants only when the room is on page 0. On any other page this does
     * nothing.
     */
    suspend fun connectIfNeeded() {
        if (room.pageState.currentPageNumber == 0) {
            room.refreshGridParticipants(false)
        }
    }

    /**
     * Adds the same socketListener for each stage event id. Peers who lack canAcceptStageRequests
     * never get GET_STAGE_REQUESTS events through it.
     */
    override fun registerEventListeners() {
        logger.info("DyteStage::using socket-service stage")
        socket.addListener(HiveEvent.PEER_STAGE_STATUS_UPDATE.id, socketListener)
        // Checked once at registration, so a later change to canAcceptStageRequests does not add or
        // remove this listener.
        if (self.permissions.host.canAcceptStageRequests)
            socket.addListener(HiveEvent.GET_STAGE_REQUESTS.id, socketListener)
        socket.addListener(HiveEvent.GET_STAGE_PEERS.id, socketListener)
        socket.addListener(HiveEvent.GRANT_STAGE_REQUEST.id, socketListener)
        socket.addListener(HiveEvent.DENY_STAGE_REQUEST.id, socketListener)
    }

    override fun onRoomJoined(webSocketJoinRoomModel: WebSocketJoinRoomModel) {
        logger.info("DyteStage::onRoomJoined::")
        // isInitialState forces the events and state notification to fire even when the join
        // status equals the current self.stageStatus.
        setStageStatus(
            stageStatus = webSocketJoinRoomModel.stageStatus,
            isInitialState = true
        )
        if (canManageStage()) {
            // runBlocking holds the calling thread until the request-response round trip and
            // decoding finish, using the scope's coroutine context.
            runBlocking(scope.coroutineContext) {
                val stageRequestsResponseData = try {
                    socket.requestResponse(
                        event = HiveEvent.GET_STAGE_REQUESTS.id,
                        id = null,
                        payload = null
                    )
                } catch (e: Exception) {
                    logger.warn("DyteStage::onRoomJoined::failed to get stage requests -> ${e.message}")
                    // If the fetch fails, stageRequests is left as it was and no update event is
                    // emitted.
                    return@runBlocking
                }
                // A null response or a payload that fails to decode both become an empty list.
                // That empty list still clears stageRequests in updateStageRequests.
                val stageRequestsResponse = stageRequestsResponseData?.let {
                    try {
                        GetStageRequestsResponse.ADAPTER.decode(it)
                    } catch (e: Exception) {
                        logger.warn("DyteStage::onRoomJoined::failed to decode GetStageRequestsResponse")
                        GetStageRequestsResponse(stage_requests = emptyList())
                    }
                } ?: GetStageRequestsResponse(stage_requests = emptyList())
                updateStageRequests(stageRequestsResponse.stage_requests)
                // Listeners are only told about requests when at least one requester was matched
                // to a room participant.
                if (stageRequests.items.isNotEmpty()) {
                    emitEvent { it.onStageRequestsUpdated(stageRequests.items) }
                }
            }
        }
    }

    /**
     * The checks run in order: stage enabled, then currently OFF_STAGE, then stageAccess. Only
     * CAN_REQUEST, or any state other than NOT_ALLOWED and ALLOWED, reaches the socket request.
     */
    override suspend fun requestAccess() {
        logger.info("DyteStage::requestAccess::")
        val miscPermissions = self.permissions.miscellaneous

        if (!miscPermissions.stageEnabled) {
            logger.error("DyteStage::requestAccess::stage is disabled")
            return
        }

        val stageStatus = self.stageStatus
        if (stageStatus != StageState.OFF_STAGE) {
            logger.warn("DyteStage::requestAccess::stage status is already $stageStatus")
            return
        }

        when (miscPermissions.stageAccess) {
            PermissionState.NOT_ALLOWED -> {
                logger.warn("DyteStage::requestAccess::self not allowed to send stage request")
                return
            }

            PermissionState.ALLOWED -> {
                // A peer already allowed skips the server request and is marked accepted locally,
                // which join() then accepts as permission to go on stage.
                setStageStatus(StageState.ACCEPTED_TO_JOIN_STAGE)
                return
            }

            else -> {
                // NO OP
            }
        }

        try {
            socket.send(HiveEvent.REQUEST_STAGE_ACCESS.id, null, null)
            // The status changes only if send returns without throwing, so a failed request leaves
            // the peer OFF_STAGE.
            setStageStatus(StageState.REQUESTED_TO_JOIN_STAGE)
        } catch (e: Exception) {
            logger.warn("DyteStage::requestAccess::socket request failed ${e.message}")
        }
    }

    override suspend fun cancelRequestAccess() {
        logger.info("DyteStage::cancelRequestAccess::")
        val miscPermissions = self.permissions.miscellaneous

        if (!miscPermissions.stageEnabled) {
            logger.error("DyteStage::cancelRequestAccess::stage is disabled")
            return
        }

        // Only peers whose stageAccess is CAN_REQUEST could have sent a request, so every other
        // state is refused here.
        if (miscPermissions.stageAccess != PermissionState.CAN_REQUEST) {
            logger.warn("DyteStage::cancelRequestAccess::self cannot send or cancel stage request")
            return
        }

        if (self.stageStatus != StageState.REQUESTED_TO_JOIN_STAGE) {
            logger.warn("DyteStage::cancelRequestAccess::stage status is not REQUESTED_TO_JOIN_STAGE")
            return
        }

        try {
            socket.send(HiveEvent.CANCEL_STAGE_REQUEST.id, null, null)
            // The request is cancelled locally only after the cancel event is sent, returning the
            // status to OFF_STAGE.
            setStageStatus(StageState.OFF_STAGE)
        } catch (e: Exception) {
            logger.warn("DyteStage::cancelRequestAccess::socket request failed ${e.message}")
        }
    }

    override suspend fun grantAccess(peerId: String) {
        logger.info("DyteStage::grantAccess::${peerId}")
        val canManageStage = canManageStage()
        if (!canManageStage) {
            logger.error("DyteStage::unauthorized_acceptRequest")
            return
        }

        // The peer is looked up among all room participants, not in stageRequests, so a peer can
        // be granted even without a recorded pending request.
        val participant = room.participants.find { it.peerId == peerId }
        if (participant == null) {
            logger.error("DyteStage::grantAccess::participant with peerId $peerId not found")
            return
        }

        val userId = participant.userId
        try {
            // Only the request is sent. Neither stageRequests nor any stage status is changed
            // here.
            socket.send(
                HiveEvent.GRANT_STAGE_REQUEST.id, null, GrantStageAccessRequest(
                    listOf(userId)
                ).encode()
            )
        } catch (e: Exception) {
            logger.warn("DyteStage::grantAccess::socket request failed ${e.message}")
        }
    }

    override suspend fun grantAccessAll() {
        logger.info("DyteStage::grantAccessAll::")
        val canManageStage = canManageStage()
        if (!canManageStage) {
            logger.error("DyteStage::unauthorized_acceptRequest")
            return
        }

        // The user id list is built from the current stageRequests snapshot. For example, two
        // pending requesters give a list of two user ids, and an empty list still sends a request
        // with no ids.
        val allStageRequests = stageRequests.items.map {
            it.userId
        }
        try {
            socket.send(
                HiveEvent.GRANT_STAGE_REQUEST.id, null,
                GrantStageAccessRequest(allStageRequests).encode()
            )
        } catch (e: Exception) {
            logger.warn("DyteStage::grantAccessAll::socket request failed ${e.message}")
            return
        }
    }

    override suspend fun denyAccess(peerId: String) {
        logger.info("DyteStage::denyAccess::${peerId}")
        val canManageStage = canManageStage()
        if (!canManageStage) {
            logger.error("DyteStage::unauthorized_rejectRequest")
            return
        }

        // Unlike grantAccess, denial only works for a peer present in stageRequests. A peer in the
        // room without a matched request is rejected with an error log.
        val participant = stageRequests.items.firstOrNull { it.peerId == peerId }
        if (participant == null) {
            logger.error("DyteStage::denyAccess::stage request for peerId $peerId not found")
            return
        }

        val userId = participant.userId
        try {
            socket.send(
                HiveEvent.DENY_STAGE_REQUEST.id, null, DenyStageAccessRequest(
                    listOf(userId)
                ).encode()
            )
        } catch (e: Exception) {
            logger.warn("DyteStage::denyAccess::socket request failed ${e.message}")
        }
    }

    override suspend fun denyAccessAll() {
        logger.info("DyteStage::denyAccessAll::")
        val canManageStage = canManageStage()
        if (!canManageStage) {
            logger.error("DyteStage::unauthorized_rejectRequest")
            return
        }

        // This is the same snapshot pattern as grantAccessAll, but the list goes into a
        // DenyStageAccessRequest.
        val allStageRequests = stageRequests.items.map {
            it.userId
        }
        try {
            socket.send(
                HiveEvent.DENY_STAGE_REQUEST.id, null,
                DenyStageAccessRequest(allStageRequests).encode()
            )
        } catch (e: Exception) {
            logger.warn("DyteStage::denyAccessAll::socket request failed ${e.message}")
            return
        }
    }

    fun canManageStage(): Boolean {
        return self.permissions.host.canAcceptStageRequests
    }

    /**
     * The list is rebuilt from scratch on each call. For example, three requests where one peer_id
     * has no room participant leave two entries, and two requests with the same peer_id add that
     * participant twice.
     */
    fun updateStageRequests(requests: List<StageRequest>) {
        stageRequests.clear()
        requests.forEach { req ->
            val participant = room.participants.find { it.peerId == req.peer_id }
            if (participant == null) return@forEach
            stageRequests.add(participant)
        }
    }

    fun setStageStatus(
        stageStatus: StageState,
        isInitialState: Boolean = false
    ) {
        val oldStatus = self.stageStatus
        // Setting the same status again is ignored, so listeners are not notified twice, unless
        // the call is the initial state from onRoomJoined.
        if (oldStatus == stageStatus && !isInitialState) return
        self.stageStatus = stageStatus
        emitEvent {
            it.onStageStatusUpdated(stageStatus)
        }
        // The change goes out on two channels: this controller's stage listeners, and the room
        // store's onStageStatusChanged listeners.
        roomStore.emitEvent {
            it.onStageStatusChanged(stageStatus)
        }
        room.notifyStateChange()
    }

    override suspend fun kick(peerId: String) {
        val canManageStage = canManageStage()
        if (!canManageStage) {
            logger.warn("DyteStage::kick::self not allowed to kick a participant")
            return
        }

        // Kicking yourself is handled as a local leave, and that path does not require you to be
        // on stage.
        if (peerId == self.peerId) {
            leave()
            return
        }

        val participant = room.participants.find { it.peerId == peerId }
        if (participant == null) {
            logger.error("DyteStage::kick::participant $peerId not found")
            return
        }

        val participantStatus = participant.stageStatus
        // Only peers who are on stage or accepted to join can be removed. Requesters and off-stage
        // peers are refused.
        if (participantStatus != StageState.ON_STAGE && participantStatus != StageState.ACCEPTED_TO_JOIN_STAGE) {
            logger.error("DyteStage::kick::participant $peerId is currently $participantStatus")
            return
        }

        try {
            // The removal is sent as a LEAVE_STAGE request carrying the target's userId, and no
            // local state is changed.
            socket.send(
                HiveEvent.LEAVE_STAGE.id,
                null,
                LeaveStageRequest(
                    user_ids = listOf(
                        participant.userId
                    )
                ).encode()
            )
        } catch (e: Exception) {
            logger.warn("DyteStage::grantAccess::socket request failed ${e.message}")
        }
    }

    override suspend fun leave() {
        logger.info("DyteStage::leave::")
        val stageStatus = self.stageStatus
        if (stageStatus != StageState.ON_STAGE && stageStatus != StageState.ACCEPTED_TO_JOIN_STAGE) {
            logger.warn("DyteStage::leave::self is currently $stageStatus")
            return
        }

        // In a webinar, local media is reset before the leave is sent. If the send then throws,
        // the media stays stopped while the status remains unchanged.
        if (meetingType === MeetingType.WEBINAR) {
            logger.info("DyteStage::leave::webinar_stage")
            resetStageState()
        } else if (meetingType === MeetingType.LIVESTREAM) {
            logger.info("DyteStage::leave::livestream_stage")
            internalEventsEmitter.emitEvent { it.onLeftLivestreamStage() }
        }

        val leaveStageActionPayload = LeaveStageRequest(
            user_ids = listOf(self.userId)
        ).encode()

        try {
            // OFF_STAGE is set only after the LEAVE_STAGE send returns without throwing.
            socket.send(HiveEvent.LEAVE_STAGE.id, null, leaveStageActionPayload)
            setStageStatus(StageState.OFF_STAGE)
        } catch (e: Exception) {
            logger.warn("DyteStage::leave::socket request failed ${e.message}")
        }
    }

    /**
     * Emits onStageReset, disables the self participant's audio, video and screen share, and then
     * stops the matching media in mediaUtils.
     */
    fun resetStageState() {
        internalEventsEmitter.emitEvent { it.onStageReset() }
        roomStore.selfParticipant.disableAudio()
        roomStore.selfParticipant.disableVideo()
        roomStore.selfParticipant.disableScreenShare()
        mediaUtils.stopAudio()
        mediaUtils.stopVideo()
        mediaUtils.stopScreenShare()
    }

    override suspend fun join() {
        logger.info("DyteStage::join::")
        val stageStatus = self.stageStatus
        if (stageStatus === StageState.ON_STAGE) {
            logger.warn("DyteStage::join::self already ON_STAGE")
            return
        }

        // Joining needs either blanket ALLOWED access or a prior acceptance. For example, a
        // CAN_REQUEST peer in REQUESTED_TO_JOIN_STAGE is refused until the status becomes
        // ACCEPTED_TO_JOIN_STAGE.
        if (self.permissions.miscellaneous.stageAccess !== PermissionState.ALLOWED && stageStatus !== StageState.ACCEPTED_TO_JOIN_STAGE) {
            logger.warn("DyteStage::join::self not allowed to join stage")
            return
        }

        try {
            socket.send(HiveEvent.JOIN_STAGE.id, null, null)
            // If the send throws, the method returns before any joined event, and the status stays
            // as it was.
            setStageStatus(StageState.ON_STAGE)
        } catch (e: Exception) {
            logger.warn("DyteStage::join::socket request failed ${e.message}")
            return
        }

        try {
            // The meeting-type event is emitted only after the status is already ON_STAGE. An
            // exception from a listener here is logged and does not undo the join.
            when (meetingType) {
                MeetingType.WEBINAR -> {
                    internalEventsEmitter.emitEvent { it.onJoinedWebinarStage() }
                }

                MeetingType.LIVESTREAM -> {
                    internalEventsEmitter.emitEvent { it.onJoinedLivestreamStage() }
                }

                else -> { /* NO OP */
                }
            }
        } catch (e: Exception) {
            logger.warn("DyteStage::join::socket request failed ${e.message}")
        }
    }
}
