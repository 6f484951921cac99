package app.controllers

import app.core.ErrorCode
import app.core.ErrorDetails
import app.hive2.HiveSfuSocketHandler
import app.hive2.RoomSignaler
import app.media.HiveMediaHandler
import app.meeting.signaling.KickAllPeersRequest
import app.meeting.signaling.KickAllPeersResponse
import app.meeting.signaling.KickPeerRequest
import app.meeting.signaling.KickPeerResponse
import app.meeting.signaling.PeerLeaveRequest
import app.observability.RemoteLogger
import app.observability.SdkLogger
import app.room.Peer
import app.room.StageType
import app.media.permissionController
import participants.WaitlistStatus
import hive.HiveTransport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import rtc.messages.MediaKind
import outbound.WebSocketJoinRoomModel
import socket.events.inbound.WebSocketMeetingPeerUser
import socket.events.inbound.WebSocketSelectedPeersModel
import socketservice.IxtarixSocketService
import socketservice.MessageType
import socketservice.connect

/**
 * The room join on the socket service: the peer joins the room, starts its hive media session,
 * completes the join with the peers already there and hears the room's broadcasts. A failing
 * transport or a closed media hub makes it reconnect the transport or rejoin the room.
 */
internal class HiveController(
    val controllerContainer: ControllerContainer,
    val socket: IxtarixSocketService,
    val roomSignaler: RoomSignaler,
    val scope: CoroutineScope,
) : MediaSessionApi {
    val container: ControllerContainer get() = controllerContainer
    val logger = SdkLogger
    val logTag: RemoteLogger get() = logger

    /** True from the completed join until the peer leaves. */
    var isActive = false
    val started: Boolean get() = isActive
    var isEnded = false
    var isJoiningRoom = false
    var rejoinCount = 0
    val transportMutex = Mutex()
    lateinit var mediaSession: HiveMediaHandler

    /** The producers of the other peers, as their broadcasts told them. */
    val producers = mutableListOf<PeerProducerMeta>()
    private var handlersRegistered = false
    private var trackEvents: Job? = null
    private var hiveScope: CoroutineScope? = null

    /** The consumers of each peer's producers, by peer id. */
    private val consumerIds = HashMap<String, MutableMap<String, String>>()

    /** One consume of a peer at a time, so that a producer is consumed once. */
    private val consumeMutex = Mutex()

    /** Consumes the producers of [peerId] not consumed yet. */
    suspend fun consumePeer(peerId: String) = consumeMutex.withLock {
        val consumed = consumerIds.getOrPut(peerId) { HashMap() }
        producers.filter { it.peerId == peerId && it.producerId !in consumed }.forEach {
            consumed[it.producerId] = mediaSession.consume(it.producerId, peerId, it.screenShare).consumerId
        }
    }

    /** Consumes the new producers of [peerId] when its media is consumed (in the active grid, or pinned). */
    fun consumeNewProducers(peerId: String) {
        if (peerId in consumerIds) scope.launch { consumePeer(peerId) }
    }

    /** Closes the consumers of [peerId]'s producers. */
    suspend fun closePeerConsumers(peerId: String) {
        consumerIds.remove(peerId)?.values?.forEach { mediaSession.closeConsumer(it, null) }
    }

    fun addProducer(producer: PeerProducerMeta) {
        producers.removeAll { it.producerId == producer.producerId }
        producers.add(producer)
    }

    private var onJoined: (() -> Unit)? = null
    private var onJoinFailed: ((ErrorDetails) -> Unit)? = null

    /**
     * Joins the room and completes the join; a waitlisted peer waits, and the join completes when
     * the host lets it in ([onJoinRoomAllowed]) or fails when it is turned away ([onWaitlistRejected]).
     */
    override suspend fun joinRoom(callback: (() -> Unit)?, failureCallback: ((ErrorDetails) -> Unit)?) {
        onJoined = callback
        onJoinFailed = failureCallback
        isJoiningRoom = true
        try {
            if (join()) finishJoin()
        } catch (e: Exception) {
            failJoin(e)
        } finally {
            isJoiningRoom = false
        }
    }

    /** The host let the waitlisted peer in. */
    suspend fun onJoinRoomAllowed() {
        try {
            finishJoin()
        } catch (e: Exception) {
            failJoin(e)
        }
    }

    /** The host turned the waitlisted peer away. */
    fun onWaitlistRejected() {
        onJoinFailed?.invoke(ErrorDetails(ErrorCode.Join_Room_Failed))
        onJoined = null
        onJoinFailed = null
    }

    private suspend fun finishJoin() {
        completeJoin()
        onJoined?.invoke()
        onJoined = null
        onJoinFailed = null
    }

    private fun failJoin(e: Exception) {
        logger.logException("HiveController::join_room_error", e)
        controllerContainer.eventSink.onEvent(ControllerEvent.ErrorEvent(e))
        onJoinFailed?.invoke(ErrorDetails(ErrorCode.Join_Room_Failed))
        onJoined = null
        onJoinFailed = null
    }

    /** Joins the room; false while the peer waits to be let in. */
    private suspend fun join(): Boolean {
        val hub = controllerContainer.roomConfig
        val session = controllerContainer.recordingController
        if (!handlersRegistered) {
            roomSignaler.registerHandlers(
                PeerJoinedListener(this), ProducerCreatedListener(this), ProducerToggleListener(this),
                SelectedPeersListener(this), PeerDiffListener(this), PeerLeftListener(this),
                ProducerClosedListener(this), PeerPinListener(this), SocketBroadcastListener(this),
                MediaRoomTerminationListener(this),
            )
            handlersRegistered = true
        }
        self = roomSignaler.joinRoom(session.roomUuid, hub.localPeer.name, false) ?: throw Exception("The room was not joined")
        if (self?.waitlisted == true) {
            hub.localPeer.waitlistStatus = WaitlistStatus.WAITING
            hub.emitEvent { it.onWaitListStatusUpdate(WaitlistStatus.WAITING) }
            return false
        }
        return true
    }

    /** The local peer as the room's join told it. */
    private var self: Peer? = null

    /** Starts the media session and completes the join with the peers already in the room. */
    private suspend fun completeJoin() {
        val hub = controllerContainer.roomConfig
        val session = controllerContainer.recordingController
        // The hive runs on the main thread, as in the app, apart from the session's own thread.
        hiveScope?.cancel()
        val mediaScope = CoroutineScope(SupervisorJob() + Dispatchers.Main).also { hiveScope = it }
        mediaSession = HiveMediaHandler(HiveSfuSocketHandler(socket), mediaScope, container = controllerContainer)
        mediaSession.start()
        trackEvents?.cancel()
        trackEvents = scope.launch { mediaSession.channel.collect { HiveInternalEventsCoroutine(this@HiveController)(it) } }
        val complete = roomSignaler.completeJoinRoom() ?: throw Exception("The room join was not completed")
        hub.joined = true
        isActive = true
        isEnded = false
        val others = complete.participants.filter { it.peerId != session.localPeerId }
        others.forEach { peer ->
            peer.producerStates.forEach {
                addProducer(
                    PeerProducerMeta(it.producerId, if (it.kind == MediaKind.AUDIO) "audio" else "video", it.pause, it.screenShare, peer.peerId)
                )
            }
        }
        val participants = controllerContainer.participantController
        participants.onJoinRoom(
            WebSocketJoinRoomModel(
                peers = others.map { WebSocketMeetingPeerUser(id = it.peerId, userId = it.userId ?: "", name = it.displayName) },
                pinnedPeerId = complete.roomState?.pinnedPeerIds?.firstOrNull(),
            )
        )
        // The peers the server selects for the grid come with the join's completion.
        complete.selectedPeers?.let { participants.onSelectedPeers(WebSocketSelectedPeersModel(it.audio_peers, it.compulsory_peers)) }
        participants.handleSocketServiceRoomJoined()
        val stageStatus = when (self?.stageType) {
            StageType.STAGE_TYPE_ON_STAGE -> StageState.ON_STAGE
            StageType.STAGE_TYPE_APPROVED_STAGE -> StageState.ACCEPTED_TO_JOIN_STAGE
            StageType.STAGE_TYPE_REQUESTED_STAGE -> StageState.REQUESTED_TO_JOIN_STAGE
            else -> StageState.OFF_STAGE
        }
        hub.localPeer.stageStatus = stageStatus
        // On the stage the microphone and the camera start as the meeting's config asks, as on the room node.
        val config = controllerContainer.roomMetaController.meetingInfo.config
        val granted = controllerContainer.permissionController
        if (stageStatus == StageState.ON_STAGE) {
            if (config.enableAudio && granted.isPermissionGranted(PermissionType.MICROPHONE) && hub.canProduceAudio()) hub.toggleAudio()
            if (config.enableVideo && granted.isPermissionGranted(PermissionType.CAMERA) && hub.canProduceVideo()) hub.toggleVideo()
        }
        controllerContainer.subscriptions.emitEvent { it.onRoomJoined(WebSocketJoinRoomModel(stageStatus = stageStatus)) }
        controllerContainer.eventSink.onEvent(ControllerEvent.ParticipantJoinedEvent(hub.localPeer))
        controllerContainer.eventSink.onEvent(ControllerEvent.ReadyEvent)
        participants.setPage(0)
        controllerContainer.analytics.loadPolls()
        controllerContainer.networkClient.loadChatMessages()
        (controllerContainer as Controller).chatChannels.loadAllChatChannels()
    }

    /** Leaves the room: the media session stops, the server is told and the socket closes. */
    suspend fun leave() {
        isActive = false
        isEnded = true
        trackEvents?.cancel()
        if (::mediaSession.isInitialized) mediaSession.stop()
        hiveScope?.cancel()
        try {
            socket.requestResponse(MessageType.LEAVE_ROOM.code, null, PeerLeaveRequest.ADAPTER.encode(PeerLeaveRequest()))
        } catch (e: Exception) {
            logger.logException("HiveController::leave_room_error", e)
        }
        socket.disconnect()
    }

    /** Reconnects a failing transport of the media session. */
    suspend fun reconnectTransport(transport: HiveTransport) {
        transport.connect()
    }

    /** Joins the room again: the media session is rebuilt and the join completed anew. */
    suspend fun rejoinRoom() {
        isJoiningRoom = true
        try {
            if (::mediaSession.isInitialized) mediaSession.stop()
            if (join()) completeJoin()
        } catch (e: Exception) {
            logger.logException("HiveController::rejoin_room_error", e)
        } finally {
            isJoiningRoom = false
        }
    }

    /** The media hub closed the room's media: the peer rejoins. */
    suspend fun onMediaRoomTerminated() {
        rejoinRoom()
    }

    /** Kicks [peerId] out of the media room; true when the room says it succeeded. */
    override suspend fun sendMessage(peerId: String): Boolean = socket.requestResponse(
        MessageType.KICK_PEER.code, null, KickPeerRequest.ADAPTER.encode(KickPeerRequest(participantId = peerId))
    )?.let { KickPeerResponse.ADAPTER.decode(it).status == "success" } ?: false

    /** Kicks every peer out of the media room; true when the room says it succeeded. */
    override suspend fun handleMessage(): Boolean = socket.requestResponse(
        MessageType.KICK_ALL.code, null, KickAllPeersRequest.ADAPTER.encode(KickAllPeersRequest())
    )?.let { KickAllPeersResponse.ADAPTER.decode(it).status == "success" } ?: false

    override fun close() {
        isActive = false
    }

    override fun release() {
        socket.clear()
        producers.clear()
    }
}
