/*
 * Joins a room over the media-settings socket and sets up its media transports. init registers the
 * socket listeners and starts the ICE-server fetch in the background. joinRoom then fetches the
 * room state, gets the router capabilities, sends JOIN_ROOM and builds a receive transport; for
 * peers accepted from the waitlist or on stage it also builds a send transport, and in both cases
 * it emits the joined and ready events. Each request goes through mediaSettings.sendPacket, and
 * timer.parseResponse turns each reply into a typed payload kept in a lateinit field, so the steps
 * must run in this order. The success and failure callbacks are shared by joinRoom,
 * onWaitlistEntryRejected and release, and each is cleared after it fires.
 */
package app.controllers

import app.core.ErrorCode
import app.core.ErrorDetails
import app.core.Result
import app.http.apiJson
import app.listeners.RoomJoinListener
import app.media.SfuMediaController
import app.observability.AppLogger
import app.realtime.types.WebSocketActionType
import app.realtime.types.EventType as WebSocketEventType
import io.evbenor.core.network.models.IceServerData
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import outbound.JoinRoomPayloadRequestModel
import outbound.ProduceRequest
import outbound.RouterCapabilitiesModel
import outbound.WebRtcCreateTransportModel
import outbound.WebSocketJoinRoomModel
import outbound.WebSocketRoomStateModel
import participants.MeetingType
import participants.WaitlistStatus
import socket.events.inbound.Device

internal class RoomNodeController(controller: Controller) : BaseController(controller), IRoomNodeController, RoomJoinListener {
    /**
     * Assigned when the fetch launched in init finishes; fetchIceServers returns an empty list on
     * error, so a failed lookup still leaves it set, and both transport steps read it only after
     * joining iceServersFetch.
     */
    private lateinit var iceServers: List<IceServerData>
    /** The background fetch of [iceServers], which the transports wait for. */
    private var iceServersFetch: Job? = null
    /**
     * Set to apiJson in init and used to encode every request payload, so init must run before any
     * join step.
     */
    private lateinit var jsonParser: Json
    /**
     * Stored by fetchRouterCapabilitiesAndJoin and read by createReceiveTransport, so the receive
     * transport can only be built after that step got a success reply.
     */
    private lateinit var routerCapabilities: RouterCapabilitiesModel
    private lateinit var roomState: WebSocketRoomStateModel
    private lateinit var webRtcCreateTransportModelConsumer: WebRtcCreateTransportModel
    private lateinit var webRtcCreateTransportModelProducer: WebRtcCreateTransportModel
    /**
     * Holds the last JOIN_ROOM reply; the non-media path hands it to
     * participantController.onJoinRoom, which relies on fetchRouterCapabilitiesAndJoin having set
     * it.
     */
    lateinit var joinRoom: WebSocketJoinRoomModel
    /** The container, under the name the room-state listener reads it by. */
    val services: ControllerContainer get() = controllerContainer
    /**
     * Callbacks of the pending join, kept from the first joinRoom call that supplies them and
     * cleared after they fire, by onWaitlistEntryRejected, or by release.
     */
    private var onJoinSuccess: (() -> Unit)? = null
    private var onJoinFailure: ((ErrorDetails) -> Unit)? = null

    override fun init() {
        jsonParser = apiJson
        // Registers the room-state, presenting-started and presenting-stopped handlers, each
        // holding this controller.
        controllerContainer.subscriptions.addListener(RoomStateListener(this))
        controllerContainer.mediaSettings.addMessageEventListener(
            WebSocketEventType.WEB_SOCKET_STARTED_PRESENTING,
            WebSocketStartedListener(this)
        )
        controllerContainer.mediaSettings.addMessageEventListener(
            WebSocketEventType.WEB_SOCKET_STOPPED_PRESENTING,
            WebSocketStoppedListener(this)
        )
        // The fetch does not block init; both transport steps call join on this Job, so they wait
        // for it. An exception that escapes fetchIceServers is only logged and leaves iceServers
        // unset.
        iceServersFetch = scope.launch {
            try{
                iceServers = fetchIceServers()
            }catch (err: Exception){
                AppLogger.logException("RoomNodeController::init::ice_server_fetch_failed", err)
            }
        }
    }
    /**
     * Always reports success without sending anything.
     */
    override suspend fun sendMessage(message: String?): Boolean {
        return true
    }

    override suspend fun handleMessage(): Boolean {
        return true
    }

    override fun onRoomJoined(webSocketJoinRoomModel: WebSocketJoinRoomModel) {}

    /**
     * Connects the socket first, then joins with null callbacks, so callbacks stored by an earlier
     * joinRoom call stay in force.
     */
    override fun connectToRoomNode() {
        scope.launch {
            controllerContainer.mediaSettings.connect()
            joinRoom(null, null)
        }
    }

    /**
     * Blocks the caller until media is stopped, the socket is disconnected and the join state is
     * reset, in that order.
     */
    override fun disconnectFromRoomNode() {
        runBlocking( scope.coroutineContext ) {
            controllerContainer.mediaController.stopMedia()
            controllerContainer.mediaSettings.disconnect()
            release()
        }
    }
    /**
     * Takes one of two paths, depending on whether the local peer may send media. Either path
     * stops early without firing a callback if the JOIN_ROOM reply put the peer in the waiting
     * room; onWaitlistEntryRejected fires the failure callback later in that case. Any exception
     * emits ErrorEvent and fires the failure callback once.
     */
    override suspend fun joinRoom(onJoinSuccess: (() -> Unit)?, onJoinFailure: ((ErrorDetails) -> Unit)?){
        withContext(scope.coroutineContext){
            AppLogger.logDebug("SelfController.joinRoom")
            // Callbacks already stored are not replaced, so a repeated call, such as the one with
            // nulls from connectToRoomNode, keeps the original ones.
            if(this@RoomNodeController.onJoinSuccess == null) this@RoomNodeController.onJoinSuccess = onJoinSuccess
            if(this@RoomNodeController.onJoinFailure == null) this@RoomNodeController.onJoinFailure = onJoinFailure
            val localPeer = controllerContainer.roomConfig.localPeer
            if (localPeer.waitlistStatus == WaitlistStatus.ACCEPTED || localPeer.stageStatus == StageStatus.ON_STAGE) {
                AppLogger.logInfo("SelfController::joining media")
                try{
                    fetchRoomState()
                    fetchRouterCapabilitiesAndJoin()
                    // JOIN_ROOM reported the peer as waitlisted, so no transport is created and
                    // onJoinSuccess stays pending.
                    if (controllerContainer.roomConfig.localPeer.waitlistStatus == WaitlistStatus.WAITING)  return@withContext
                    // The receive transport is built before the send transport, and both depend on
                    // the router capabilities stored by the previous step.
                    createReceiveTransport()
                    connectToMediaProduction()
                    AppLogger.logDebug("room state processed")
                    AppLogger.logDebug("can produce audio ? ${controllerContainer.roomConfig.canProduceAudio()} } video ? ${controllerContainer.roomConfig.canProduceVideo()}")
                    // Without a transport-capable media controller there are no local tracks
                    val selfTracks = (controllerContainer.mediaController as? SfuMediaController)?.getSelfTracks() ?: Pair(null, null)
                    // Only the video track is stored on the peer; without an SfuMediaController it
                    // becomes null.
                    controllerContainer.roomConfig.localPeer.videoTrack = selfTracks.second
                    controllerContainer.roomConfig.joined = true
                    if (controllerContainer.roomConfig.localPeer.audioEnabled) {
                        // Audio production is skipped while the recording controller reports
                        // active media, but the unmute message is sent either way.
                        if (!controllerContainer.recordingController.isMediaActive()) {
                            controllerContainer.mediaController.produceAudio()
                        }
                        controllerContainer.mediaSettings.sendMessage(WebSocketActionType.UN_MUTE_SELF_AUDIO, null)
                    }
                    if (controllerContainer.recordingController.getMeetingType() == MeetingType.LIVESTREAM) {
                        controllerContainer.chatController.loadLiveStream()
                    }
                    controllerContainer.eventSink.onEvent(ControllerEvent.ParticipantJoinedEvent(controllerContainer.roomConfig.localPeer))
                    controllerContainer.eventSink.onEvent(ControllerEvent.ReadyEvent)
                    if (controllerContainer.recordingController.getMeetingType() == MeetingType.WEBINAR) {
                        controllerContainer.logger.join()
                    }
                    controllerContainer.analytics.loadPolls()
                    controllerContainer.networkClient.loadChatMessages()
                    controllerContainer.participantController.setPage(0)
                    // Fires only after every event and load above has run; clearing it keeps a
                    // later join from calling it again.
                    this@RoomNodeController.onJoinSuccess?.invoke()
                    this@RoomNodeController.onJoinSuccess = null
                }catch (error: Exception){
                    AppLogger.logException("RoomNodeController::join_room_error", error)
                    controllerContainer.eventSink.onEvent(ControllerEvent.ErrorEvent(error))
                    this@RoomNodeController.onJoinSuccess = null
                    this@RoomNodeController.onJoinFailure?.invoke(ErrorDetails(ErrorCode.Join_Room_Failed, "Failed to join room"))
                    this@RoomNodeController.onJoinFailure = null
                }
            } else {
                // Peers who may not send media get no send transport; in a livestream they skip
                // the room-node join entirely and only load polls and chat.
                AppLogger.logInfo("SelfController::NOT joining media")
                try{
                    if(controllerContainer.recordingController.getMeetingType() != MeetingType.LIVESTREAM){
                        fetchRoomState()
                        fetchRouterCapabilitiesAndJoin()
                        if (controllerContainer.roomConfig.localPeer.waitlistStatus == WaitlistStatus.WAITING)  return@withContext
                        // On this path joined is set before the receive transport is created.
                        controllerContainer.roomConfig.joined = true
                        createReceiveTransport()
                        controllerContainer.participantController.onJoinRoom(joinRoom)
                        controllerContainer.participantController.setPage(0)
                    }
                    // Checked again because a livestream skips the block above, and the peer may
                    // already be marked WAITING.
                    if (controllerContainer.roomConfig.localPeer.waitlistStatus == WaitlistStatus.WAITING)  return@withContext
                    controllerContainer.analytics.loadPolls()
                    controllerContainer.networkClient.loadChatMessages()
                    controllerContainer.eventSink.onEvent(ControllerEvent.ParticipantJoinedEvent(controllerContainer.roomConfig.localPeer))
                    controllerContainer.eventSink.onEvent(ControllerEvent.ReadyEvent)
                    this@RoomNodeController.onJoinSuccess?.invoke()
                    this@RoomNodeController.onJoinSuccess = null
                }catch (error: Exception){
                    AppLogger.logException("RoomNodeController::join_room_error", error)
                    controllerContainer.eventSink.onEvent(ControllerEvent.ErrorEvent(error))
                    this@RoomNodeController.onJoinSuccess = null
                    this@RoomNodeController.onJoinFailure?.invoke(ErrorDetails(ErrorCode.Join_Room_Failed, "Failed to join room"))
                    this@RoomNodeController.onJoinFailure = null
                }
            }
        }
    }
    /**
     * Public so WebSocketStartedListener can open the send transport when presenting starts. It
     * waits for the ICE fetch, requests a produce-only transport and passes it to the SFU
     * controller; a reply that is not Success is ignored without throwing.
     */
    suspend fun connectToMediaProduction() {
        iceServersFetch?.join()
        val produceRequestOptions = ProduceRequest(shouldProduce = true , shouldConsume = false)
        val response = controllerContainer.mediaSettings.sendPacket(
            WebSocketActionType.CREATE_WEB_RTC_TRANSPORT,
            jsonParser.encodeToJsonElement(ProduceRequest.serializer(),produceRequestOptions )
        )
        if(response is Result.Success){
            // The cast throws if the parsed payload has another type, and joinRoom catches that as
            // a join failure.
            webRtcCreateTransportModelProducer = controllerContainer.timer.parseResponse(response.value as String).payload as WebRtcCreateTransportModel
            val mediaController = controllerContainer.mediaController
            if(mediaController is SfuMediaController){
                mediaController.produce(
                    webRtcCreateTransportModelProducer,
                    iceServers
                )
            }
            AppLogger.logDebug("created produce transport")
        }
    }
    /**
     * Makes two round trips: the router capabilities, then a JOIN_ROOM request that carries them.
     * A Failure at either step throws, so the catch in joinRoom reports it.
     */
    private suspend fun fetchRouterCapabilitiesAndJoin() {
        val res = controllerContainer.mediaSettings.sendPacket(
            WebSocketActionType.GET_ROUTER_RTP_CAPABILITIES,
            null
        )
        if (res is Result.Success) {
            routerCapabilities = controllerContainer.timer
                .parseResponse(res.value as String).payload as RouterCapabilitiesModel
            AppLogger.logDebug("received and processed router capabilities")
            val joinRoomRequest = JoinRoomPayloadRequestModel().apply {
                // Describes this client as a mobile Android device reporting the SDK version.
                device = Device(isMobile = true, sdkName = "android", browserVersion = Controller.SDK_VERSION)
                displayName = controllerContainer.roomConfig.localPeer.name
                // audioMuted is the inverse of the peer's audioEnabled flag.
                this.audioMuted = !controllerContainer.roomConfig.localPeer.audioEnabled
                rtpCapabilities = routerCapabilities
            }.let { jsonParser.encodeToJsonElement(JoinRoomPayloadRequestModel.serializer(),it) }
            val joinRoomRes = controllerContainer.mediaSettings
                .sendPacket(WebSocketActionType.JOIN_ROOM, joinRoomRequest)

            if (joinRoomRes is Result.Success) {
                joinRoom = controllerContainer.timer.parseResponse(joinRoomRes.value as String).payload as WebSocketJoinRoomModel
                AppLogger.logDebug("room-node socket joined")
                // A waitlisted peer gets status WAITING and a listener event, and joined is left
                // unchanged; joinRoom checks that status to stop early.
                if (joinRoom.waitlisted) {
                    AppLogger.logInfo("aww snap, I'm in waiting room!")
                    controllerContainer.roomConfig.localPeer.waitlistStatus = WaitlistStatus.WAITING
                    controllerContainer.roomConfig.emitEvent { it.onWaitListStatusUpdate(WaitlistStatus.WAITING) }
                } else {
                    controllerContainer.roomConfig.joined = true
                    controllerContainer.roomConfig.localPeer.stageStatus = joinRoom.stageStatus
                    controllerContainer.participantController.onJoinRoom(joinRoom)
                    // Subscribers hear onRoomJoined only here, after the participant controller
                    // has received the join reply.
                    controllerContainer.subscriptions.emitEvent { it.onRoomJoined(joinRoom) }
                    // A missing startedAt leaves the meeting info untouched and only logs a
                    // warning.
                    joinRoom.startedAt?.let {
                        controllerContainer.recordingController.meetingInfo.startedAt = it
                    }?: AppLogger.logWarnMessage("RoomNode::joinRoom::started at time is null")
                }
            } else if((joinRoomRes as? Result.Failure) != null){
                AppLogger.logInfo("Not able to fetch Join room response.")
                throw Exception("Failed to send JOIN_ROOM to Room node")
            }
        } else if((res as? Result.Failure) != null) {
            AppLogger.logInfo("Not able to fetch Router Capabilities")
            throw Exception("Failed to fetch router capabilities")
        }
    }

    /**
     * Create recv transport
     */
    private suspend fun createReceiveTransport() {
        // Prepares the SFU controller with the router capabilities, then requests a consume-only
        // transport. A failed reply only logs a warning, so joinRoom carries on without a receive
        // transport.
        iceServersFetch?.join()
        val mediaController = controllerContainer.mediaController
        // Reading routerCapabilities throws if fetchRouterCapabilitiesAndJoin never stored them.
        if(mediaController is SfuMediaController) mediaController.prepare(routerCapabilities)
        val recvTransportOptions = ProduceRequest(shouldProduce = false , shouldConsume = true)
        val response = controllerContainer.mediaSettings.sendPacket(
            WebSocketActionType.CREATE_WEB_RTC_TRANSPORT,
            jsonParser.encodeToJsonElement(ProduceRequest.serializer(),recvTransportOptions )
        )
        if(response is Result.Success){
            webRtcCreateTransportModelConsumer = controllerContainer.timer.parseResponse(response.value as String).payload as WebRtcCreateTransportModel
            val receiveMediaController = controllerContainer.mediaController
            if(receiveMediaController is SfuMediaController){
                receiveMediaController.connect(
                    webRtcCreateTransportModelConsumer,
                    iceServers
                )
            }
            AppLogger.logDebug("created receive transport")
        }else if((response as? Result.Failure) != null) {
            AppLogger.logWarnMessage("receive transport creation got failed")
        }
    }

    /**
     * Any error from the HTTP call becomes an empty list, so the transports are then built with no
     * ICE servers.
     */
    private suspend fun fetchIceServers(): List<IceServerData> {
      return try {
          val iceServerRes = controllerContainer.httpClient.fetchIceServers()
          iceServerRes.iceServers
      } catch (e: Exception) {
          AppLogger.logException("SdkLog: RoomNodeController::getICEServers::failed", e)
          emptyList()
      }
    }

    /**
     * On success it stores the room id on the network client when the id is not blank, and
     * registers every peer already in the room. A failed reply does not throw, so the join goes
     * on.
     */
    private suspend fun fetchRoomState() {
        val response = controllerContainer.mediaSettings.sendPacket(
            WebSocketActionType.GET_ROOM_STATE,
            null
        )

        if(response is Result.Success){
            roomState = controllerContainer.timer.parseResponse(response.value as String).payload as WebSocketRoomStateModel
            AppLogger.logDebug("room state received")
            if(roomState.room.id.isNotBlank()){
                controllerContainer.networkClient.setRoom( roomState.room.id)
            }
            val participantController = controllerContainer.participantController
            roomState.room.peers.forEach { participantController.onPeerJoined(it) }
        }
    }

    /**
     * Runs on the controller scope; fires the failure callback of a join left in the waitlist and
     * drops both callbacks.
     */
    override fun onWaitlistEntryRejected() {
        scope.launch {
            onJoinSuccess = null
            onJoinFailure?.invoke(ErrorDetails(ErrorCode.Join_Room_Failed))
            onJoinFailure = null
        }
    }

    /**
     * Resets the join flag and drops pending callbacks without calling them.
     */
    override fun release() {
        controllerContainer.roomConfig.joined = false
        onJoinSuccess = null
        onJoinFailure = null
    }

    companion object {
        // The Java continuations of the join resume these steps by the controller they run for.
        @JvmStatic suspend fun createReceiveTransport(controller: RoomNodeController) = controller.createReceiveTransport()
        @JvmStatic suspend fun fetchIceServers(controller: RoomNodeController) = controller.fetchIceServers()
        @JvmStatic suspend fun fetchRouterCapabilitiesAndJoin(controller: RoomNodeController) = controller.fetchRouterCapabilitiesAndJoin()
        @JvmStatic suspend fun fetchRoomState(controller: RoomNodeController) = controller.fetchRoomState()
    }

    /**
     * The lifecycle hooks below do nothing for this controller.
     */
    override fun onStart() {}

    override fun onStop() {}

    override fun onResume() {}

    override fun onPause() {}

    override fun onDestroy() {}
}
