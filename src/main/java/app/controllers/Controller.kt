/*
 * Runs one meeting session end to end. joinRoomWithInfo first checks the token and base URL.
 * initMeeting then fetches the participant and the meeting over REST, reads which transport the
 * meeting uses, and builds that transport, the media engine and the feature controllers.
 * joinInitializedRoom joins the room. The useSocketService flag, set once during init, steers
 * every later branch, and each lateinit field is set only for the transport chosen; a room-node
 * meeting may also get a socket service for plugins when a feature flag asks for one. Lifecycle
 * news goes out on meetingHub, the feature controllers hear leave and waitlist outcomes through
 * subscriptions, and session work runs on one dedicated thread that release shuts down.
 */
package app.controllers

import android.os.Build
import app.core.ErrorCode2
import app.core.ErrorDetails
import app.permissions2.ParticipantInfo
import app.ixtarix.ConnectionState
import app.events2.ControllerListener
import app.hive2.HiveSocketHandler
import app.http.ApiException
import app.http.SessionCredentials
import app.media.HiveMediaHandler
import app.media.EventBus
import app.media.MediaEngine
import app.media3.SessionContext
import app.observability.LoggerClient
import app.observability.LogsApi
import app.permissions2.MeetingSessionInfo
import app.realtime.EventParserImpl
import app.realtime.RoomNodeSocketService
import app.realtime.types.EventType
import app.realtime.SocketConnectionEvent
import db.MeetingConsumer
import socketservice.HiveEvent
import socketservice.PresetEvent
import app.realtime.SocketInitCoroutine as RoomNodeSocketInit
import app.chat.BaseChatController
import app.plugins.PluginsController
import app.polls.BasePollsController
import app.stage.StageControllerBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.serialization.json.Json
import participants.DyteRoomParticipants
import socketservice.IxtarixSocketService
import socketservice.connect
import java.net.URI
import app.auth.AuthPayload
import app.chat.DefaultChatFileUploader
import app.chat.MessageRateLimiter
import app.chat.MessageMapper
import app.chat.channel.DefaultChatChannelController
import app.feature.Consumer
import app.feature.DyteLiveStream
import app.feature.DytePoll
import app.feature.DyteRecording
import app.feature.ParticipantFlags
import app.flags.identity.FlagsmithService
import app.http.JsonContentNegotiation
import app.http.PresignedUrlApiService
import app.media.MediaSoup
import app.observability.AppLogger
import app.observability.initLogger
import app.observability.RemoteLogger
import kotlinx.coroutines.Job
import app.polls.RoomNodePollsController
import app.polls.SocketServicePollsController
import app.waitingroom.roomnode.RoomNodeWaitlistController
import auth.Credentials
import callstats.CallStats
import chat.ChatRoomNodeController
import chat.socket.ChatSocketServiceController
import host.HostController
import host.HostRoomNodeController
import host.HostSocketServiceController
import io.ktor.client.HttpClient
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import kotlinx.coroutines.withContext
import listeners.StatsListener
import participants.LocalPeer
import room.SocketServiceRoomSocketHandler
import waitlist.DefaultWaitlistHostSocketHandler
import waitlist.HiveWaitlistController
import waitlist.WaitlistSubscriptionEmitter
import callstats.events.EventEntry as CallEvent
import callstats.events.EventData as CallEventData
import callstats.events.DeviceInfo
import callstats.events.PeerMetaData
import participants.MeetingType
import beldatec.BeldaTec
import app.feature.DyteStage
import app.permissions2.SelfPermissions
import app.stage.StageRoomNodeController
import app.stage.StageSocketServiceController
import spotlight.ActiveTab
import spotlight.HiveSpotlightController
import spotlight.RoomNodeSpotlightController
import app.feature.PluginCleaner
import app.http.PluginsApi
import db.PluginEventsListener
import socketservice.RoomStateListener
import app.events2.EventEmitter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock

/**
 * The session: it fetches the meeting and the participant from the REST API, picks the transport
 * the meeting uses (the socket service when the meeting says so, else the room node), creates the
 * transport, the media engine and the controllers for it, and joins and leaves the room. It is the
 * container every controller reads the others from.
 */
internal class Controller(val sessionContext: SessionContext) : ControllerContainer, LoggerClient, StageCallbacks {
    /**
     * One dedicated thread for the session, so the fields below are written from a single thread
     * when code goes through scope. release closes this dispatcher after cancelling scope.
     */
    private val controllerDispatcher = newSingleThreadContext("DyteController")
    /**
     * SupervisorJob keeps one failed child, such as the log upload or a collector, from cancelling
     * the rest of the session's coroutines.
     */
    override val scope = CoroutineScope(SupervisorJob() + controllerDispatcher)

    /**
     * The feature controllers' scope, on several threads: they block on it (runBlocking) from
     * listeners the session calls on its own thread.
     */
    private val featureScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Hears the meeting's lifecycle: init, join, leave, the connection and the meeting's end. */
    val meetingHub = EventEmitter<MeetingConsumer>()
    val clock = Clock.System
    /**
     * Copied from the meeting's useHive during initMeeting, before createControllers runs. Every
     * branch between the socket service and the room node reads it, so it must not change after
     * init.
     */
    var useSocketService = false
    /**
     * Starts at Idle. On the socket service, ConnectionStateListener writes it; on the room node,
     * the connection listener in createControllers writes it. Only socket-service meetings collect
     * it into meetingHub events.
     */
    val connectionState = MutableStateFlow<ConnectionState>(ConnectionState.Idle)

    /**
     * Set by initMeeting. joinInitializedRoom treats an unset meetingSession as "init never ran".
     */
    lateinit var meetingSession: MeetingSession
    lateinit var meetingSessionInfo: MeetingSessionInfo
    lateinit var credentials: SessionCredentials
    /**
     * Receives plugin store events and active-tab payloads; createStage adds the sink that turns
     * payloads into onActiveTabUpdate calls.
     */
    private val eventController = EventController(this)
    /**
     * The controllers that hear onLeaveRoom, onRoomLeft and the waitlist outcomes. The plugins
     * also read it through pluginEventEmitter.
     */
    private val subscriptions = EventEmitter<ControllerListener>()
    private val parser = EventParserImpl()
    lateinit var listenerHub: ListenerHub
    lateinit var config: FlagsmithService
    lateinit var callStatsClient: CallStats

    // The transports and the room join of the transport in use.
    lateinit var roomNodeSocket: RoomNodeSocketService
    /**
     * Set on every socket-service meeting, and on a room-node meeting only when the
     * plugin_socket_server flag equals "socket-service". That is why several methods check
     * isInitialized before using it.
     */
    lateinit var socketService: IxtarixSocketService
    /**
     * Per session, exactly one of roomNodeController and hiveController is set, matching
     * useSocketService.
     */
    lateinit var roomNodeController: RoomNodeController
    lateinit var hiveController: HiveController
    lateinit var mediaSoupController: MediaSoupController
    lateinit var mediaEngine: MediaEngine

    // The feature controllers, made in createControllers.
    lateinit var participants: ParticipantController
    lateinit var roomParticipants: DyteRoomParticipants
    lateinit var hostController: HostController
    lateinit var polls: BasePollsController
    lateinit var chatClient: BaseChatController
    lateinit var stage: StageControllerBase
    lateinit var liveStreamController: LiveStreamController
    lateinit var liveStream: DyteLiveStream
    lateinit var recording: DyteRecording
    lateinit var pluginsController: PluginsController
    lateinit var _stage: DyteStage

    /** Fetches the meeting, picks the transport, creates the controllers and opens the transport. */
    override suspend fun joinRoomWithInfo(info: MeetingInfo, onSuccess: (() -> Unit)?, onFailure: ((ErrorDetails) -> Unit)?) {
        // On a blank token, listeners get both the started and failed events. A base URL that does
        // not parse only reaches onFailure, with no init-failed event.
        meetingHub.emitEvent { it.onMeetingInitStarted() }
        if (info.authToken.isBlank()) {
            meetingHub.emitEvent { it.onMeetingInitFailed(Exception(ErrorCode2.Invalid_Auth_Token.message)) }
            return InitInvalidTokenNotifier(onFailure)()
        }
        // URI.toURL throws for a malformed URI and for one with no scheme, such as a bare host
        // name. Either case reports Invalid_Base_Url.
        if (runCatching { URI(info.baseUrl).toURL() }.isFailure) return InitInvalidBaseUrlNotifier(onFailure)()
        try {
            // initMeeting runs on the session thread. Any exception from the REST fetches or
            // controller setup lands in the catch below.
            withContext(scope.coroutineContext) { initMeeting(info) }
        } catch (e: Exception) {
            AppLogger.logException("Controller::init_failed", e)
            meetingHub.emitEvent { it.onMeetingInitFailed(e) }
            // Only an HTTP 401 from the API maps to Invalid_Auth_Token. For example, an
            // ApiException with status 403, or any other exception, reports Meeting_Init_Failed.
            return if (e is ApiException && e.statusCode == 401) InitInvalidTokenNotifier(onFailure)()
            else InitMeetingFailedNotifier(onFailure)()
        }
        meetingHub.emitEvent { it.onMeetingInitCompleted() }
        // DoInitCompletion calls onSuccess directly in the caller's coroutine, after
        // onMeetingInitCompleted has been emitted.
        DoInitCompletion(onSuccess)()
    }

    /** Initializes the meeting with [data] and joins its room. */
    override suspend fun joinRoom(data: MeetingInfo, postJoinCallback: (() -> Unit)?, failureCallback: ((ErrorDetails) -> Unit)?) {
        // The success callback runs synchronously inside joinRoomWithInfo, so the flag is already
        // set when that call returns. After a failed init, failureCallback has the init error and
        // no join is tried.
        var initialized = false
        joinRoomWithInfo(data, { initialized = true }, failureCallback)
        if (initialized) joinInitializedRoom(postJoinCallback, failureCallback)
    }

    private suspend fun initMeeting(info: MeetingInfo) {
        // The credentials come first, because both fetches below go through them.
        credentials = SessionCredentials(info)
        meetingSession = MeetingSession(info, this, null, scope)
        meetingSession.parseMeetingId()
        val participantInfo = credentials.fetchParticipantInfo()
        meetingSession.participantInfo = participantInfo
        meetingSession.designToken = participantInfo.presetInfo.ui
        // The fetched participant id is written back into info, so later reads of the meeting info
        // see the server's peer id.
        info.peerId = participantInfo.id
        meetingSessionInfo = credentials.fetchMeetingSessionInfo()
        info.title = meetingSessionInfo.title
        meetingSession.roomUuid = meetingSession.roomName
        // Chosen here, before the flags client and createControllers, since both branch on it.
        useSocketService = meetingSessionInfo.useHive
        // The HTTP client is kept in flagsClient so release can close it. The flags must be
        // initialized before createControllers, whose room-node branch reads plugin_socket_server.
        config = FlagsmithService(HttpClient { install(ContentNegotiation, JsonContentNegotiation) }.also { flagsClient = it })
        config.initializeWithUserContext(
            meetingSession.peerId, mapOf(
                "entity" to "participant", "clientId" to participantInfo.organizationId,
                "roomName" to meetingSession.roomName, "isAnonUser" to false, "sdkVersion" to SDK_VERSION,
                "isMobile" to true, "osName" to "Android", "osVersionName" to Build.VERSION.RELEASE,
            )
        )
        // createControllers reads listenerHub throughout (the local peer, the waitlist controller,
        // the handlers), so it must exist first.
        listenerHub = ListenerHub(this, scope)
        sessionContext.setConfig(this)
        // The log upload runs as a child of scope and is kept in logUpload so release can cancel
        // it.
        logUpload = scope.launch { initLogger(this@Controller, meetingSession, sessionContext.getMedia()) }
        callStatsClient = CallStats(false, object : StatsListener {}, Credentials(participantInfo.organizationId), scope)
        callStatsClient.setPeer(AuthPayload(meetingSession.peerId))
        // Needs credentials, useSocketService, config, listenerHub and callStatsClient, all of
        // which are set above.
        createControllers(participantInfo)
        sessionContext.events.initDevices()
        // Sends the call-join-begin stats event. It comes after createControllers because it reads
        // the local peer from listenerHub.
        CallStatsInitializer(null, this)()
        // Builds the plugins. This must follow createControllers because it reads chatClient and
        // roomParticipants through the accessors near the end of the class.
        InitVideoAudioMeetingContinuation(this, participantInfo)()
        // Only socket-service meetings bridge connectionState into meetingHub. On the room node,
        // the connection listener already emits on meetingHub directly, so a collector here would
        // emit each change twice. StateFlow delivers the current Idle first, which maps to null
        // and emits nothing.
        if (useSocketService) scope.launch { connectionState.collect { state -> connectionEvent(state)?.let { meetingHub.emitEvent(it) } } }
        // This covers the socket-service meeting and also the plugin socket service of a room-node
        // meeting. The state listener is added before connect so the first state change is heard.
        if (::socketService.isInitialized) {
            socketService.addStateListener(ConnectionStateListener(this))
            socketService.connect()
        }
        if (!useSocketService) {
            // On the room node, the socket init, the controller init and the media engine start
            // all happen during init; the socket itself connects later, in joinInitializedRoom.
            RoomNodeSocketInit(roomNodeSocket, meetingSessionInfo).run()
            roomNodeController.init()
            mediaEngine.start(this)
        }
    }

    /** The transport, the media engine and the controllers of the transport in use. */
    private fun createControllers(participantInfo: ParticipantInfo) {
        val info = meetingSession.meetingInfo
        val perms = participantInfo.presetInfo.permissions
        if (useSocketService) {
            // Only the host of the base URL is used; the scheme and path are dropped. A URI with
            // no host part yields an empty string.
            socketService = IxtarixSocketService(URI(info.baseUrl).host ?: "", meetingSession.peerId, meetingSession.roomName, info.authToken, true)
            hiveController = HiveController(this, socketService, HiveSocketHandler(socketService, Json, meetingSession, credentials), scope)
            // One SelfSocketListener handles kick, kick-all and preset-update events for the local
            // peer.
            SelfSocketListener(listenerHub).let { self ->
                listOf(HiveEvent.KICK.code, HiveEvent.KICK_ALL.code, PresetEvent.UPDATE_USER_PRESET.code).forEach { socketService.addListener(it, self) }
            }
            hostController = HostSocketServiceController(perms.host, socketService, hiveController, SocketServiceRoomSocketHandler(socketService))
        } else {
            // The plugins may run over the socket service on a room-node meeting too.
            if (config.getFlagValue("plugin_socket_server") == "socket-service") {
                socketService = IxtarixSocketService(URI(info.baseUrl).host ?: "", meetingSession.peerId, meetingSession.roomName, info.authToken, true)
            }
            roomNodeSocket = RoomNodeSocketService(this)
            mediaSoupController = MediaSoupController(this)
            roomNodeController = RoomNodeController(this)
            roomNodeSocket.addMessageEventListener(EventType.WEB_SOCKET_ROOM_MESSAGE, RoomMessageHandler(listenerHub))
            roomNodeSocket.addMessageEventListener(EventType.PRODUCER_CLOSED, ProducerClosedEventHandler(listenerHub))
            roomNodeSocket.addMessageEventListener(EventType.WEB_SOCKET_PEER_MUTED, PeerMuteEventHandler(listenerHub))
            // This listener both updates connectionState and emits the matching meetingHub call,
            // since room-node meetings do not collect connectionState.
            roomNodeSocket.addConnectionListener { connectionState.value = connectionStateOf(it); meetingHub.emitEvent(connectionEvent(it)) }
            hostController = HostRoomNodeController(perms.host, roomNodeSocket, this)
        }
        // The participants need hostController and, on the socket service, hiveController, both
        // made above.
        createParticipants(participantInfo)
        if (!useSocketService) {
            // The media engine is set only here, for room-node meetings. On the socket service the
            // media side comes from hiveController.mediaSession.
            mediaEngine = MediaSoup(callStatsClient, roomParticipants, roomNodeSocket)
            listenerHub.mediaState = mediaEngine
        }
        createStage(perms)
        createChat()
        createRecording(perms.host.canTriggerRecording)
    }

    /** A waitlisted self is let in (the join completes) or turned away (the join fails). */
    private val waitlistOutcome = object : ControllerListener {
        // The status is read from the local peer at the time of the call, so the waitlist
        // controller must have updated it before this fires.
        override fun onWaitlistAccepted() {
            listenerHub.emitEvent { it.onWaitListStatusUpdate(listenerHub.localPeer.waitlistStatus) }
        }

        override fun onJoinRoomAllowed() {
            // The join runs on the session thread. The room-node join gets no callbacks, so its
            // result reaches the app only through the controllers' own events.
            scope.launch { if (useSocketService) hiveController.onJoinRoomAllowed() else roomNodeController.joinRoom(null, null) }
        }

        override fun onWaitlistRejected() {
            listenerHub.emitEvent { it.onWaitListStatusUpdate(listenerHub.localPeer.waitlistStatus) }
            // Listeners hear the rejected status before the transport-specific cleanup runs.
            if (useSocketService) hiveController.onWaitlistRejected() else roomNodeController.onWaitlistEntryRejected()
        }
    }

    private fun createStage(perms: SelfPermissions) {
        // Both listeners are added here, which requires createParticipants to have set
        // listenerHub.waitlistController first.
        subscriptions.addListener(waitlistOutcome)
        subscriptions.addListener(listenerHub.waitlistController)
        stage = if (useSocketService) StageSocketServiceController(
            listenerHub.localPeer, socketService, featureScope, participants, listenerHub, sessionContext.events, subscriptions,
            meetingSession.getMeetingType(),
        ) else StageRoomNodeController(listenerHub.localPeer, participants, hostController, listenerHub, perms, roomNodeSocket, featureScope)
        // The stage registers its own socket listeners before it joins subscriptions and hears
        // leave events.
        stage.registerEventListeners()
        subscriptions.addListener(stage)
        _stage = DyteStage(stage)
        val tabSyncer = if (useSocketService) HiveSpotlightController(this, scope) else RoomNodeSpotlightController(this, scope)
        meetingSession.tabSyncer = tabSyncer
        // The tab syncer starts listening before the collector below subscribes to activeTab.
        tabSyncer.startListening()
        @Suppress("UNCHECKED_CAST")
        val toSink = SpotlightContinuation(meetingSession, null) as suspend (ActiveTab?) -> Unit
        scope.launch { tabSyncer.activeTab.collect { toSink(it) } }
        // Only PayloadEvent values become onActiveTabUpdate calls; every other event this sink
        // sees is ignored.
        eventController.addSink { event -> if (event is ControllerEvent.PayloadEvent) meetingHub.emitEvent { it.onActiveTabUpdate(event.payload) } }
    }

    private fun createParticipants(participantInfo: ParticipantInfo) {
        // Each transport passes its own handles and null for the other's, so ParticipantController
        // gets exactly one transport.
        val socket = if (useSocketService) socketService else null
        participants = ParticipantController(
            if (useSocketService) null else mediaSoupController, useSocketService, participantInfo, sessionContext.session,
            if (useSocketService) null else roomNodeSocket, hostController, if (useSocketService) hiveController else null,
            featureScope, listenerStore, meetingSession.getMeetingType(), socket,
            socket?.let { SocketServiceRoomSocketHandler(it) },
        )
        subscriptions.addListener(participants)
        val preset = participantInfo.presetInfo
        // The participant id fills both of the first two positions.
        listenerHub.localPeer = LocalPeer(
            participantInfo.id, participantInfo.id, participantInfo.name, participantInfo.picture, false,
            participantInfo.clientSpecificId,
            ParticipantFlags(preset.permissions.miscellaneous.isRecorder, preset.permissions.miscellaneous.isHiddenParticipant, false),
            preset.name, participants, hostController, preset.permissions,
        )
        // As for the other peers: off the stage in a webinar, on it in the other meetings.
        listenerHub.localPeer.stageStatus = if (meetingSession.getMeetingType() == MeetingType.WEBINAR) StageState.OFF_STAGE else StageState.ON_STAGE
        listenerHub.localPeer.selfController = listenerHub
        participants.selfParticipant = listenerHub.localPeer
        listenerHub.waitlistController = if (useSocketService) HiveWaitlistController(
            DefaultWaitlistHostSocketHandler(socketService), WaitlistSubscriptionEmitter(socketService), subscriptions,
            listenerHub.localPeer, featureScope, participants, hostController,
        ) else RoomNodeWaitlistController(roomNodeSocket, subscriptions, listenerHub.localPeer, featureScope, participants, hostController)
        // The same waitlist controller is shared by listenerHub, the participants and
        // roomParticipants.
        participants.waitlistController = listenerHub.waitlistController
        // Built last, since it needs the waitlist controller made just above.
        roomParticipants = DyteRoomParticipants(participants, hostController, listenerHub.waitlistController)
    }

    private fun createChat() {
        val perms = meetingSession.participantInfo.presetInfo.permissions
        val uploader = DefaultChatFileUploader(
            if (useSocketService) meetingSession.roomName else null, PresignedUrlApiService(meetingSession.baseUrl())
        )
        val rateLimiter = MessageRateLimiter()
        if (useSocketService) {
            chatClient = ChatSocketServiceController(
                sessionContext, listenerHub.localPeer, perms.chat.canSend, true, socketService, uploader, rateLimiter, scope
            )
            polls = SocketServicePollsController(perms.polls, socketService)
            // chatChannels is set only on socket-service meetings.
            chatChannels = DefaultChatChannelController(
                meetingSession.peerId, perms.chatChannel, uploader, sessionContext.media, socketService,
                MessageMapper(sessionContext.media), EventEmitter(), scope,
            )
        } else {
            chatClient = ChatRoomNodeController(
                sessionContext, listenerHub.localPeer, perms.chat.canSend, perms.chat.canSendFiles, meetingSession.peerId,
                listenerHub.localPeer.name, roomNodeSocket, parser, uploader, rateLimiter, scope
            )
            polls = RoomNodePollsController(perms.polls, roomNodeSocket)
        }
        // The public chat and poll wrappers are made after the branch, over whichever chatClient
        // and polls it chose.
        chat = Consumer(chatClient, scope)
        poll = DytePoll(polls, scope)
    }

    private fun createRecording(canRecord: Boolean) {
        if (useSocketService) {
            recording = DyteRecording(SocketRecordingController(credentials, canRecord, socketService, scope), scope)
            liveStreamController = LiveStreamController(this, socketService)
        } else {
            val controller = RecordingRoomNodeController(credentials, canRecord, roomNodeSocket, scope)
            recording = DyteRecording(controller, scope)
            // Only the room-node recording controller joins subscriptions, so it hears the leave
            // events.
            subscriptions.addListener(controller)
            liveStreamController = LiveStreamController(this, null)
        }
        // setupEvents runs on the controller inside the wrapper, after both branches have assigned
        // it.
        recording.controller.setupEvents()
        liveStream = DyteLiveStream(this)
    }

    lateinit var chat: Consumer
    lateinit var chatChannels: DefaultChatChannelController
    lateinit var poll: DytePoll
    val listenerStore = FlutterNotifier(this)

    /** Joins the room of the initialized meeting on its transport. */
    suspend fun joinInitializedRoom(onSuccess: (() -> Unit)?, onFailure: ((ErrorDetails) -> Unit)?) {
        // Calling this without a completed init reports Meeting_Init_Failed and does nothing else.
        if (!::meetingSession.isInitialized) return DoInitFailureNotifier(onFailure)()
        // Leaving the room shut the plugin set down: a join after it builds a new one.
        if (::plugins.isInitialized && !plugins.scope.isActive) InitVideoAudioMeetingContinuation(this, meetingSession.participantInfo)()
        // The flag is set before the join result is known, so leaveRoom still runs its cleanup
        // after a failed join.
        inRoom = true
        meetingHub.emitEvent { it.onMeetingRoomJoinStarted() }
        val joined = { meetingHub.emitEvent { it.onMeetingRoomJoinCompleted() }; onSuccess?.invoke(); Unit }
        // The failure event carries error.details as text, or "join failed" when the details are
        // null.
        val failed = { error: ErrorDetails ->
            meetingHub.emitEvent { it.onMeetingRoomJoinFailed(Exception(error.details?.toString() ?: "join failed")) }
            onFailure?.invoke(error)
            Unit
        }
        withContext(scope.coroutineContext) {
            if (useSocketService) {
                hiveController.joinRoom(joined, failed)
            } else {
                // The room-node socket is opened here, right before the join; the socket service
                // was already connected during init.
                roomNodeSocket.connect()
                roomNodeController.joinRoom(joined, failed)
            }
        }
    }

    /** True from a join until the room is left. */
    private var inRoom = false

    /** Leaves the room: the controllers hear it, the media stops and the transport closes. */
    suspend fun leaveRoom() {
        // A repeated call returns at once. The flag is cleared before the first suspension, so a
        // second caller on the same thread returns at once too.
        if (!inRoom) return
        inRoom = false
        meetingHub.emitEvent { it.onMeetingRoomLeaveStarted() }
        withContext(scope.coroutineContext) {
            // The controllers hear onLeaveRoom before the transport is closed, and onRoomLeft
            // after the transport and plugins are shut down.
            subscriptions.emitEvent { it.onLeaveRoom() }
            if (useSocketService) {
                hiveController.leave()
                // Call stats are stopped only on this branch.
                callStatsClient.stop()
            } else {
                roomNodeController.disconnectFromRoomNode()
                // On a room-node meeting, this closes the plugin socket service too, if init made
                // one.
                if (::socketService.isInitialized) socketService.disconnect()
            }
            if (::plugins.isInitialized) plugins.clear()
            // release reads joined to decide whether it still has to leave.
            listenerHub.joined = false
            subscriptions.emitEvent { it.onRoomLeft() }
        }
        meetingHub.emitEvent { it.onMeetingRoomLeaveCompleted() }
    }

    /** Leaves the room and joins it again on the same transport. */
    suspend fun restart() {
        leaveRoom()
        // The socket service is reopened after the leave: on a room-node meeting this is the
        // plugin socket, on a socket-service meeting the meeting transport.
        if (::socketService.isInitialized) socketService.connect()
        // Leaving stopped the room node's media engine: it starts again for the new join.
        if (!useSocketService) mediaEngine.start(this)
        // This rejoin has no callbacks; listeners still get the meetingHub join events.
        joinInitializedRoom(null, null)
    }

    /** Closes the transport without leaving the room; [reconnect] opens it again. */
    suspend fun disconnect() {
        // The inRoom and joined flags stay as they are. On a room-node meeting, the plugin socket
        // service stays open.
        if (useSocketService) socketService.disconnect() else roomNodeSocket.disconnect()
    }

    /** Opens the transport again and joins the room anew. */
    suspend fun reconnect() {
        // Unlike joinInitializedRoom, this emits no meetingHub join events and leaves inRoom
        // unchanged.
        withContext(scope.coroutineContext) {
            if (useSocketService) {
                socketService.connect()
                hiveController.rejoinRoom()
            } else {
                roomNodeSocket.connect()
                roomNodeController.joinRoom(null, null)
            }
        }
    }

    /** The meeting listeners' call for a change of the socket service's connection; null for none. */
    private fun connectionEvent(state: ConnectionState): ((MeetingConsumer) -> Unit)? = when (state) {
        // Idle and any state not listed map to null, so the collector in initMeeting emits nothing
        // for them.
        ConnectionState.Opening -> { it -> it.onConnectingToMeetingRoom() }
        ConnectionState.Open -> { it -> it.onConnectedToMeetingRoom() }
        is ConnectionState.Reconnecting -> { it -> it.onReconnectingToMeetingRoom() }
        ConnectionState.Reconnected -> { it -> it.onReconnectedToMeetingRoom() }
        is ConnectionState.ReconnectFailed -> { it -> it.onMeetingRoomReconnectionFailed() }
        ConnectionState.Closed, is ConnectionState.Disconnected -> { it -> it.onDisconnectedFromMeetingRoom() }
        else -> null
    }

    /** The meeting listeners' call for a change of the room node's connection. */
    private fun connectionEvent(event: SocketConnectionEvent): (MeetingConsumer) -> Unit = when (event) {
        // Covers the four room-node connection events, so every event yields a call.
        SocketConnectionEvent.Connecting -> { it -> it.onConnectingToMeetingRoom() }
        SocketConnectionEvent.Connected -> { it -> it.onConnectedToMeetingRoom() }
        is SocketConnectionEvent.Disconnected -> { it -> it.onDisconnectedFromMeetingRoom() }
        is SocketConnectionEvent.ReconnectionAttemptFailed -> { it -> it.onMeetingRoomReconnectionFailed() }
    }

    /** The room node's connection as the session's connection state. */
    private fun connectionStateOf(event: SocketConnectionEvent): ConnectionState = when (event) {
        // For example, a ReconnectionAttemptFailed with attemptNumber 3 becomes
        // ReconnectFailed(3), and a Disconnected keeps its code and reason.
        SocketConnectionEvent.Connecting -> ConnectionState.Opening
        SocketConnectionEvent.Connected -> ConnectionState.Open
        is SocketConnectionEvent.Disconnected -> ConnectionState.Disconnected(event.code, event.reason)
        is SocketConnectionEvent.ReconnectionAttemptFailed -> ConnectionState.ReconnectFailed(event.attemptNumber)
    }

    /** The session's periodic log upload, which [release] stops. */
    private var logUpload: Job? = null

    /** The HTTP client of the feature flags service, which [release] closes. */
    private var flagsClient: HttpClient? = null

    /** Leaves if still in the room, drops every listener of the session and stops its log upload. */
    suspend fun release(onSuccess: () -> Unit, onFailure: (ErrorDetails) -> Unit) {
        try {
            // The leave runs first, while scope is still active, because leaveRoom switches into
            // scope's context.
            if (::listenerHub.isInitialized && listenerHub.joined) leaveRoom()
            if (::listenerHub.isInitialized) listenerHub.clear()
            subscriptions.clear()
            eventController.clearListeners()
            logUpload?.cancel()
            flagsClient?.close()
            flagsClient = null
            // The global logger client is cleared only when it still points at this session, so
            // one held by another session stays in place.
            if (RemoteLogger.client === this) RemoteLogger.client = null
            // scope is cancelled before its dispatcher is closed, so no coroutine is left on the
            // thread when it stops.
            scope.cancel()
            controllerDispatcher.close()
            onSuccess()
        } catch (e: Exception) {
            // Any exception during the teardown goes to onFailure with its message, or with the
            // Unknown_Error message when it has none.
            onFailure(ErrorDetails(e.message ?: ErrorCode2.Unknown_Error.message))
        }
    }

    // The parts the plugins are built from (InitVideoAudioMeetingContinuation), by the names it reads.
    lateinit var plugins: PluginCleaner
    /**
     * Starts as an empty emitter. Each plugin rebuild copies from it and then replaces it with the
     * new controller.
     */
    var previousPluginsHandler = EventEmitter<PluginEventsListener>()
    val pluginEventEmitter: EventEmitter<ControllerListener> get() = subscriptions
    val pluginStore: EventSink get() = eventController
    fun pluginsHandler(): PluginsController = pluginsController
    /**
     * Gives null on socket-service meetings, where no room-node socket exists.
     */
    fun apiClient(): RoomNodeSocketService? = if (useSocketService) null else roomNodeSocket
    /**
     * Gives the socket service on either transport when one was made, including the plugin socket
     * of a room-node meeting.
     */
    fun socketController(): IxtarixSocketService? = if (::socketService.isInitialized) socketService else null
    fun mediaController(): PluginsApi = credentials
    fun participantController(): EventParserImpl? = if (useSocketService) null else parser
    fun metadataProvider(): BaseChatController = chatClient
    fun chatController(): DyteRoomParticipants = roomParticipants

    fun getRoom(): ListenerHub = listenerHub
    fun getParticipants(): DyteRoomParticipants = roomParticipants
    fun meetingInfo(): MeetingSession = meetingSession
    fun roomSession(): MeetingSession = meetingSession
    fun featureFlags(): FlagsmithService = config
    override fun api(): LogsApi = credentials

    /**
     * getRoomController, getMediaSettings and getMediaController read room-node fields, while
     * getHive reads hiveController. Each can be read only on the transport that set it.
     */
    override fun getRoomController(): MediaSoupController = mediaSoupController
    override fun getSessionStore(): DyteRoomParticipants = roomParticipants
    override fun getAnalytics(): BasePollsController = polls
    override fun getNetworkClient(): BaseChatController = chatClient
    override fun getTimer(): EventParserImpl = parser
    override fun getMediaSettings(): RoomNodeSocketService = roomNodeSocket
    override fun getParticipantController(): ParticipantController = participants
    /**
     * Returns whichever join controller the meeting's transport uses.
     */
    override fun getStageState(): MediaSessionApi = if (useSocketService) hiveController else roomNodeController
    override fun getRoomConfig(): ListenerHub = listenerHub
    override fun getChatController(): LiveStreamController = liveStreamController
    override fun getPermissions(): SessionContext = sessionContext
    override fun getLogger(): StageControllerBase = stage
    override fun getEventBus(): EventBus = if (useSocketService) hiveController.mediaSession else mediaEngine
    override fun getHive(): HiveMediaHandler = hiveController.mediaSession
    override fun getCallStats(): CallStats = callStatsClient
    override fun getStorage(): PluginsController = pluginsController
    override fun getSubscriptions(): EventEmitter<ControllerListener> = subscriptions
    override fun getSocket(): IxtarixSocketService = socketService
    override fun getMediaController(): MediaEngine = mediaEngine
    override fun getEventSink(): EventController = eventController
    override fun getRecordingController(): MeetingSession = meetingSession
    override fun getHttpClient(): SessionCredentials = credentials

    companion object {
        const val SDK_VERSION = "1.39.0"
    }

    // True while the room connection is anything but open.
    protected class JoinRoomStateCheck {
        suspend operator fun invoke(state: ConnectionState): Boolean {
            return state != ConnectionState.Open
        }
    }

    protected class CallStatsInitializer(
        private val callback: (() -> Unit)?,
        private val controller: Controller
    ) {
        /**
         * Callers here pass a null callback; a non-null one would be run on the main scope, apart
         * from this call.
         */
        operator fun invoke() {
            callback?.let {
                MainScope().launch {
                    it()
                }
            }

            val deviceInfo = DeviceInfo(osName = "Android", osVersionName = Build.VERSION.RELEASE)

            // GROUP_CALL becomes "groupCall"; any other type keeps its enum name, such as WEBINAR.
            val userType = when (controller.meetingInfo().meetingType()) {
                MeetingType.GROUP_CALL -> "groupCall"
                else -> controller.meetingInfo().meetingType().name
            }

            val peerMetaData = PeerMetaData(
                deviceInfo = deviceInfo,
                displayName = controller.meetingInfo().participantInfo.name,
                peerId = controller.meetingInfo().peerId(),
                userId = controller.getRoom().localPeer.userId,
                clientSpecificId = null,
                roomName = controller.roomSession().roomName,
                roomUUID = controller.meetingInfo().roomId(),
                roomViewType = userType
            )

            val client = controller.callStatsClient
            val deviceInfoInternal = peerMetaData.deviceInfo
            try {
                peerMetaData.meetingEnv = client.credentials.appId
                deviceInfoInternal.isMobile = true
                deviceInfoInternal.osName = "Android"
                deviceInfoInternal.osVersionName = Build.VERSION.RELEASE
                deviceInfoInternal.browserVersion = "android-${Build.VERSION.SDK_INT}"
                deviceInfoInternal.cpus = Runtime.getRuntime().availableProcessors()
                // totalMemory reports the JVM heap currently allocated to this process, not the
                // device's RAM.
                deviceInfoInternal.memory = Runtime.getRuntime().totalMemory()

                val now = Clock.System.now()
                val event = CallEvent.CallJoinBeginEntry(now, CallEventData.CallJoinData(peerMetaData))

                // The event and the dispatch share one timestamp.
                client.eventDispatcher.handleEvent(event, now)
            } catch (e: Exception) {
                // A stats failure goes to the stats client's error listener and is not thrown, so
                // init goes on without it.
                client.errorListener.onError(e)
            }
        }
    }

    protected class DoInitErrorCallback(
        private val callback: ((ErrorDetails) -> Unit)?
    ) {
        operator fun invoke(dyteError: ErrorDetails) {
            callback?.let {
                MainScope().launch {
                    it(dyteError)
                }
            }
        }
    }

    protected class InitErrorHandler(
        private val callback: ((ErrorDetails) -> Unit)?,
        private val error: Pair<Exception, ErrorDetails>
    ) {
        suspend operator fun invoke() {
            callback?.invoke(error.second)
        }
    }

    protected class DoInitFailureNotifier(
        private val callback: ((ErrorDetails) -> Unit)?
    ) {
        suspend operator fun invoke() {
            callback?.invoke(ErrorDetails(ErrorCode2.Meeting_Init_Failed))
        }
    }

    protected class DoInitTimeoutNotifier(
        private val callback: ((ErrorDetails) -> Unit)?
    ) {
        suspend operator fun invoke() {
            callback?.invoke(ErrorDetails(ErrorCode2.Meeting_Init_Failed))
        }
    }

    protected class ConnectionStateListener(
        private val controller: Controller
    ) : RoomStateListener {
        class StateUpdater(
            private val controller: Controller,
            private val newState: ConnectionState
        ) {
            suspend operator fun invoke() {
                controller.connectionState.emit(newState)
            }
        }

        /**
         * The socket service can call this from its own thread; launching on scope moves the write
         * onto the session thread. StateFlow skips a value equal to the current one.
         */
        override fun onStateChanged(newState: ConnectionState) {
            controller.scope.launch {
                StateUpdater(controller, newState)()
            }
        }
    }

    protected class ParticipantInfoApplier(
        private val controller: Controller
    ) {
        operator fun invoke(listener: EventEmitter<*>) {
            @Suppress("UNCHECKED_CAST") (listener as EventEmitter<Any?>).removeMainThreadListener(controller.roomSession().localUser)
        }
    }

    protected class DoInitCompletion(
        private val callback: (() -> Unit)?
    ) {
        suspend operator fun invoke() {
            callback?.invoke()
        }
    }

    protected class DoInitUnknownErrorNotifier(
        private val callback: ((ErrorDetails) -> Unit)?
    ) {
        suspend operator fun invoke() {
            callback?.invoke(ErrorDetails(ErrorCode2.Unknown_Error))
        }
    }

    protected class InitInvalidTokenNotifier(
        private val callback: ((ErrorDetails) -> Unit)?
    ) {
        /**
         * The same notifier serves a blank token and an HTTP 401 during init.
         */
        suspend operator fun invoke() {
            callback?.invoke(ErrorDetails(ErrorCode2.Invalid_Auth_Token))
        }
    }

    protected class InitInvalidBaseUrlNotifier(
        private val callback: ((ErrorDetails) -> Unit)?
    ) {
        suspend operator fun invoke() {
            callback?.invoke(ErrorDetails(ErrorCode2.Invalid_Base_Url))
        }
    }

    protected class InitExceptionNotifier(
        private val callback: ((ErrorDetails) -> Unit)?,
        private val error: Pair<Exception, ErrorDetails>
    ) {
        suspend operator fun invoke() {
            callback?.invoke(error.second)
        }
    }

    protected class InitMeetingFailedNotifier(
        private val callback: ((ErrorDetails) -> Unit)?
    ) {
        suspend operator fun invoke() {
            callback?.invoke(ErrorDetails(ErrorCode2.Meeting_Init_Failed))
        }
    }

    protected class InitUnknownErrorNotifier(
        private val callback: ((ErrorDetails) -> Unit)?
    ) {
        suspend operator fun invoke() {
            callback?.invoke(ErrorDetails(ErrorCode2.Unknown_Error))
        }
    }

    protected class InitVideoAudioMeetingContinuation(
        private val controller: Controller,
        private val participantInfo: ParticipantInfo
    ) {
        suspend operator fun invoke() {
            // The plugin factory reads the session through the accessors above, so the transport
            // fields it names must already be set.
            val useService = controller.useSocketService
            val pluginFactory = BeldaTec(
                controller.meetingInfo().baseUrl(),
                controller.meetingInfo().roomId(),
                controller.meetingInfo().authToken(),
                participantInfo.presetInfo.permissions.plugins,
                controller.apiClient(),
                controller.socketController(),
                controller.mediaController(),
                controller.meetingInfo().baseUrl(),
                controller.sessionContext,
                controller.pluginEventEmitter,
                controller.participantController(),
                controller.metadataProvider(),
                controller.chatController(),
                controller.roomSession().localUser,
                controller.pluginStore
            )

            val configProvider = controller.featureFlags()
            // Socket-service meetings always run plugins over the socket service; room-node
            // meetings follow the plugin_socket_server flag.
            val socketServer = if (useService) "socket-service" else {
                (configProvider as FlagsmithService).getFlagValue("plugin_socket_server")
            }
            val pluginsVersion = (configProvider as FlagsmithService).getFlagValue("v1_plugins")

            // Replaces the plugins on every call, whether during init or on a rejoin after
            // leaveRoom.
            controller.plugins = pluginFactory.create(socketServer, pluginsVersion)
            controller.pluginsController = controller.plugins.controller
            // The new controller is handed the previous handler, and then becomes the previous
            // handler for the next rebuild.
            controller.pluginsHandler().copy(controller.previousPluginsHandler)
            controller.previousPluginsHandler = controller.pluginsHandler()
        }
    }
}
