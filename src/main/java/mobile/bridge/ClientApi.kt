package mobile.bridge

import app.controllers.Controller
import app.controllers.EventController
import app.controllers.EventSink
import app.controllers.RecordingController
import app.feature.ActivePluginsCoroutine
import app.feature.AllPluginsCoroutine
import app.feature.DytePluginActivate
import app.feature.DytePluginDeactivate
import app.feature.Consumer
import app.feature.DyteRecording
import app.feature.WaitlistPlugin
import app.media.ScreenShareManager
import listeners.LiveStreamListener
import app.feature.acceptWaitListedRequest
import app.feature.rejectWaitListedRequest
import app.plugins.PluginsController
import app.polls.BasePollsController
import app.stage.StageControllerBase
import app.controllers.ListenerHub
import app.controllers.MeetingConfig
import app.controllers.MeetingInfo
import app.controllers.MeetingSession
import app.feature.DyteStage
import app.feature.PluginCleaner
import app.feature.PluginSession
import callback.Callbacks
import client.ClientContext
import app.controllers.ParticipantController
import core.AudioDevice
import core.MediaEventSink
import core.VideoDevice
import participants.DyteRoomParticipants
import participants.LocalPeer
import participants.MeetingType
import participants.Participant
import spotlight.ActiveTab
import listeners.ConnectionListener
import db.MeetingConsumer
import kotlinx.coroutines.launch
import spotlight.SpotlightController

// CoreBridge was written against the client under other names; these join its calls to the
// client context and the session's controllers.

/** What setupSession takes from Dart: the meeting's token and API, and whether to start with the microphone and camera on. */
class SessionConfig(
    val authToken: String,
    val baseUrl: String,
    val enableAudio: Boolean = true,
    val enableVideo: Boolean = true,
) {
    fun meetingInfo() = MeetingInfo(authToken, MeetingConfig(enableAudio, enableVideo), baseUrl)
}

internal val ClientContext.controller: Controller get() = client

/** Initializes the meeting and answers [result] when it is ready or has failed. */
internal suspend fun ClientContext.setupSession(config: SessionConfig, result: Callbacks.Result) =
    client.joinRoomWithInfo(config.meetingInfo(), { result.success(null) }, { result.error("setupSession", null, it.details) })

internal suspend fun ClientContext.startSession() = client.joinInitializedRoom(null, null)

internal suspend fun ClientContext.stopSession() = client.leaveRoom()

internal fun CoreBridge.addMeetingEventListener(listener: MeetingConsumer) = client.controller.meetingHub.addListener(listener)

internal fun CoreBridge.removeMeetingEventListener(listener: MeetingConsumer) = client.controller.meetingHub.removeListener(listener)

/** True once the meeting's set-up has created its controllers. */
internal val Controller.initialized: Boolean get() = runCatching { getRoom() }.isSuccess

internal val Controller.connectionHub get() = ConnectionHub(this)

/** Hands each listener the meeting connection's states, from the current one on. */
internal class ConnectionHub(private val controller: Controller) {
    fun addListener(listener: ConnectionListener) {
        controller.scope.launch { controller.connectionState.collect { listener.onConnectionStateChanged(it) } }
    }
}

internal fun ClientContext.self(): LocalPeer = roomState

internal fun ClientContext.participants(): DyteRoomParticipants = session

internal fun ClientContext.plugins(): PluginCleaner = plugins

internal fun ClientContext.stage(): DyteStage = stage

/** The self's media, as enableMic, enableVideo, their opposites and the connection getters reach it. */
internal fun ClientContext.media(): ListenerHub = client.getRoom()

internal suspend fun ListenerHub.enableMic() {
    if (!localPeer.audioEnabled) toggleAudio()
}

internal suspend fun ListenerHub.disableMic() {
    if (localPeer.audioEnabled) toggleAudio()
}

internal suspend fun ListenerHub.enableVideo() {
    if (!localPeer.videoEnabled) toggleVideo()
}

internal suspend fun ListenerHub.disableVideo() {
    if (localPeer.videoEnabled) toggleVideo()
}

internal fun LocalPeer.getSession(): MeetingSession = selfController.controllerContainer.recordingController

internal fun LocalPeer.getTransport(): SelfTransport = SelfTransport(selfController.controllerContainer as Controller)

/** The self's link to the meeting: its peer id and the state of its connection. */
internal class SelfTransport(private val controller: Controller) {
    val id: String get() = controller.meetingSession.peerId
    val details: ConnectionDetails get() = ConnectionDetails(controller.connectionState.value::class.simpleName!!)

    fun getConnection() = this
}

class ConnectionDetails(private val state: String) {
    fun asMap(): Map<String, Any?> = mapOf("state" to state)
}

internal val MeetingSession.tabSync: SpotlightController? get() = tabSyncer

internal val SpotlightController.state get() = activeTab

// The self's devices, through the platform's media handler.
private val LocalPeer.devices get() = selfController.controllerContainer.permissions.events

internal fun LocalPeer.getVideoDevices(): List<VideoDevice> = devices.participants

internal fun LocalPeer.setVideoDevice(device: VideoDevice) = devices.setState(device)

internal fun LocalPeer.getAudioDevices(): List<AudioDevice> = devices.peers

internal fun ListenerHub.selectedVideoDevice(): VideoDevice? = controllerContainer.permissions.events.state

/** The audio routes of the self. */
internal val ListenerHub.audioController get() = AudioController(this)

internal class AudioController(private val hub: ListenerHub) {
    fun setDevice(device: AudioDevice) = hub.controllerContainer.permissions.events.setRoom(device)

    fun selectedDevice(): AudioDevice = hub.controllerContainer.permissions.events.room
}

internal val ListenerHub.meetingType: MeetingType get() = controllerContainer.recordingController.getMeetingType()

internal val ListenerHub.self: LocalPeer get() = localPeer

internal val ListenerHub.participantController: ParticipantController get() = controllerContainer.participantController

/** Media can be shared once the room is joined. */
internal val ListenerHub.mediaReady: Boolean get() = joined

internal fun ParticipantController.screenShares(): List<Participant> = currentPeers()

internal fun DyteRoomParticipants.joined(): List<Participant> = joinedParticipants

internal val PluginSession.id: String get() = pluginId
internal val PluginSession.name: String get() = pluginName
internal val PluginSession.isStaggered: Boolean get() = staggered
internal val PluginSession.baseURL: String get() = baseUrl

internal suspend fun DyteRoomParticipants.getPinnedParticipant(): Participant? = pinned

internal suspend fun WaitlistPlugin.accept() = acceptWaitListedRequest()

internal suspend fun WaitlistPlugin.reject() = rejectWaitListedRequest()

internal suspend fun PluginCleaner.getActivePlugins(): List<PluginSession> = ActivePluginsCoroutine(this).load()

internal suspend fun PluginCleaner.getAllPlugins(): List<PluginSession> = AllPluginsCoroutine(this).load()

internal suspend fun PluginSession.activate() = DytePluginActivate(this)()

internal suspend fun PluginSession.deactivate() = DytePluginDeactivate(this)()

// The session's meta, as getMetaPayload, getMeetingInfo and syncTab read it.
internal val Controller.meta: Controller get() = this
internal val Controller.instance: MeetingSession get() = meetingSession
internal fun MeetingSession.getRoomName(): String = roomName
internal fun MeetingSession.getMeetingTitle(): String = title
internal fun MeetingSession.getMeetingStartedTimestamp(): String? = meetingInfo.startedAt

internal val DyteRecording.recordingStore: DyteRecording get() = this

// The emitters the bridge adds the app/events listeners to.
internal val Controller.participantHub: ParticipantController get() = participants
internal val Controller.waitListHub get() = listenerHub.waitlistController
internal val Controller.pluginHub: PluginsController get() = pluginsController
internal val Controller.recordingHub: RecordingController get() = recording.controller
internal val Controller.stageHub: StageControllerBase get() = stage
internal val Controller.pollHub: BasePollsController get() = polls
internal val Controller.localParticipantHub: ListenerHub get() = listenerHub
internal val Controller.liveStreamHub: EventController get() = eventSink

// MeetingEventListener reads the client's name and version and sets them under these names.
internal val CoreBridge.sdkName: String get() = name
internal val CoreBridge.sdkVersion: String get() = version
internal fun CoreBridge.init(sdkName: String, sdkVersion: String) = setClientInfo(sdkName, sdkVersion)
internal fun EventController.addListener(listener: LiveStreamListener) = addLiveStreamListener(listener)

/** Screen sharing is requested through the capture activity. */
internal val ListenerHub.screenShareHandler: ScreenShareManager get() = ScreenShareManager

internal fun ScreenShareManager.requestScreenShare(host: ListenerHub) = startCapture(host)

// The session's restart and reconnection.
private val LocalPeer.controller: Controller get() = selfController.controllerContainer as Controller

internal suspend fun LocalPeer.restart() = controller.restart()

internal fun LocalPeer.disconnect() {
    val controller = controller
    controller.scope.launch { controller.disconnect() }
}

internal suspend fun LocalPeer.reconnect() = controller.reconnect()

internal fun LocalPeer.reconnectSession() {
    val controller = controller
    controller.scope.launch { controller.reconnect() }
}

/** A media sink hears the self's media, as the self listeners do. */
internal fun ClientContext.addMediaListener(sink: MediaEventSink) = client.getRoom().addListener(sink)

internal fun ClientContext.addListener(sink: EventSink) = client.eventSink.addSink(sink)

// No chat message carries an id on either transport, so none can be named for deletion.
internal val Consumer.messageStore: Consumer get() = this

internal fun Consumer.deleteMessage(id: String): Nothing =
    throw UnsupportedOperationException("chat messages carry no id; message $id can't be deleted")

/** The self's name; the room hears it with the join. */
internal fun LocalPeer.setName(name: String) {
    this.name = name
}

internal fun LocalPeer.clearParticipants() = selfController.participantController.clearParticipants()
