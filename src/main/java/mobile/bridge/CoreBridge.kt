/*
 * Gives a mobile host one flat set of calls into a meeting client and turns the client's typed
 * results into plain maps and lists. Most actions launch a coroutine on the scope of the object
 * that owns them (client, self, participant, stage, media, chat, poll, recording, plugin) and
 * return before that work has run. Queries either block the caller with runBlocking or read state
 * directly. Lookups by id use first, which throws NoSuchElementException when nothing matches, or
 * firstOrNull, which quietly does nothing. Listener registration goes straight to the controller's
 * hubs and stores.
 */
package mobile.bridge

import callback.Callbacks
import client.ClientContext
import app.controllers.MeetingSession
import app.controllers.RecordingState
import app.controllers.StageStatus
import convert.MapConverters
import core.AudioDevice
import app.controllers.EventSink
import core.MediaEventSink
import participants.PermissionState as PermissionType
import participants.TabType
import core.VideoDevice
import app.feature.PluginSession
import app.feature.PollMessage
import app.feature.PollOption
import features.PollVote
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.events.ChatEventListener
import listeners.ConnectionListener
import app.events.LiveStreamEventListener
import app.events.LocalParticipantEventListener
import app.events.ParticipantEventListener
import app.events.PluginEventListener
import app.events.PollEventListener
import app.events.RecordingEventListener
import app.events.RoomEventListener
import app.events.StageEventListener
import app.events.WaitListEventListener
import app.observability.CoreLogger

class CoreBridge(@JvmField val client: ClientContext) {
    /**
     * Records only which of startSession or stopSession was called last. It flips as soon as the
     * coroutine is launched, before the client's own call has run.
     */
    @JvmField
    var isSessionStarted: Boolean = false

    /**
     * Overwritten together with version by setClientInfo. Until then it keeps this default and
     * version stays empty.
     */
    @JvmField
    var name: String = "mobile-core-bridge"

    @JvmField
    var version: String = ""

    companion object {
        /**
         * Flattens a plugin into a map with seven keys. Both plugin list queries use it to build
         * their elements, and the isPrivate and isStaggered values are stored under "private" and
         * "staggered".
         */
        @JvmStatic
        fun toParamMap(plugin: PluginSession): Map<String, Any?> {
            return mapOf(
                "id" to plugin.id,
                "name" to plugin.name,
                "description" to plugin.description,
                "picture" to plugin.picture,
                "private" to plugin.isPrivate,
                "staggered" to plugin.isStaggered,
                "baseURL" to plugin.baseURL
            )
        }
    }

    fun startSession() {
        client.scope.launch {
            client.startSession()
        }
        isSessionStarted = true
    }

    /**
     * Returns straight away. Any outcome of the setup is reported through result, never through a
     * return value.
     */
    fun setupSession(config: SessionConfig, result: Callbacks.Result) {
        client.scope.launch {
            client.setupSession(config, result)
        }
    }

    fun stopSession() {
        client.scope.launch {
            client.stopSession()
        }
        isSessionStarted = false
    }

    /**
     * The restart runs on the self object's scope. reconnectSession below, by contrast, is called
     * synchronously on the caller's thread.
     */
    fun restartSession() {
        val self = client.self()
        self.scope.launch {
            self.restart()
        }
    }

    fun reconnectSession() {
        client.self().reconnectSession()
    }

    fun muteParticipant(id: String) {
        // Only joined participants are searched, so an id that is waitlisted or unknown makes
        // first throw NoSuchElementException.
        val selected = client.participants().joined().first { it.id == id }
        selected.disableAudio()
    }

    fun disableParticipantVideo(id: String) {
        val selected = client.participants().joined().first { it.id == id }
        selected.disableVideo()
    }

    /**
     * Runs synchronously, while reconnect below is launched on the self object's scope.
     */
    fun disconnect() {
        client.self().disconnect()
    }

    fun reconnect() {
        val self = client.self()
        self.scope.launch {
            self.reconnect()
        }
    }

    /**
     * Registration is launched, so a media event fired before the coroutine runs does not reach
     * this sink.
     */
    fun addMediaListener(sink: MediaEventSink) {
        client.scope.launch {
            client.addMediaListener(sink)
        }
    }

    fun addListener(sink: EventSink) {
        client.scope.launch {
            client.addListener(sink)
        }
    }

    // Switches to the first video device that differs from the selected one.
    fun switchVideoDevice() {
        val self = client.self()
        // runBlocking holds the calling thread until the device list is returned.
        val devices = runBlocking { self.getVideoDevices() }
        // Devices are compared by facing, not by identity. With a front device selected and the
        // list [front, back], back is chosen. If nothing is selected, the selected facing is null,
        // so the first device whose facing is non-null is picked. When no device matches, nothing
        // happens.
        val firstOrNull = devices.firstOrNull { it.facing != self.selfController.selectedVideoDevice()?.facing }
        if (firstOrNull != null) {
            self.scope.launch {
                self.setVideoDevice(firstOrNull)
            }
        }
    }

    fun addConnectionListener(listener: ConnectionListener) {
        client.controller.connectionHub.addListener(listener)
    }

    fun getConnectionState(): String? {
        // Reads the "state" entry of the connection details. The result is null when the entry is
        // absent, and the cast throws ClassCastException if the value is not a String.
        return client.media().room.getTransport().getConnection().details.asMap()["state"] as String?
    }

    fun getSessionId(): String {
        return client.media().room.getSession().getId()
    }

    fun getPeerId(): String {
        return client.media().room.getTransport().getConnection().id
    }

    fun getMetaPayload(): HashMap<String, Any>? {
        // The cast throws ClassCastException if the meta instance is not a MeetingSession.
        // getMeetingInfo and syncTab make the same cast.
        val meetingSession = client.controller.meta.instance as MeetingSession
        var payload: HashMap<String, Any>? = null
        // Stays null if tabSync, its state or the state's value is null. Only a present value is
        // converted to a HashMap.
        val raw = meetingSession.tabSync?.state?.value
        if (raw != null) {
            payload = MapConverters.toHashMap(raw)
        }
        return payload
    }

    fun getMeetingInfo(): HashMap<String, Any?> {
        val meetingSession = client.controller.meta.instance as MeetingSession
        // meetingType is returned as its enum constant name, so the host receives a string rather
        // than the enum.
        return hashMapOf(
            "roomName" to meetingSession.getRoomName(),
            "meetingTitle" to meetingSession.getMeetingTitle(),
            "meetingStartedTimestamp" to meetingSession.getMeetingStartedTimestamp(),
            "meetingType" to meetingSession.getMeetingType().name
        )
    }

    fun pinParticipant(id: String) {
        val participants = client.participants().joined()
        val participant = participants.first { it.id == id }
        participant.scope.launch {
            participant.pin()
        }
    }

    fun setPage(page: Int) {
        val participants = client.participants()
        // The check runs before any coroutine is launched, so the caller gets the exception
        // directly. Page 0 is accepted.
        if (page < 0) {
            throw IllegalArgumentException("page number cant be negative")
        }
        participants.scope.launch {
            participants.setPage(page)
        }
    }

    fun kickParticipant(id: String) {
        val participants = client.participants().joined()
        val participant = participants.first { it.id == id }
        participant.scope.launch {
            participant.kick()
        }
    }

    fun getActivePlugins(): ArrayList<Map<String, Any?>> {
        val plugins = client.plugins()
        // Blocks until the list arrives. The returned list keeps the plugins' order, with each one
        // converted by toParamMap.
        val activePlugins = runBlocking { plugins.getActivePlugins() }
        val arrayList = ArrayList<Map<String, Any?>>(activePlugins.size)
        activePlugins.forEach { plugin ->
            arrayList.add(toParamMap(plugin))
        }
        return arrayList
    }

    fun getAllPlugins(): ArrayList<Map<String, Any?>> {
        val plugins = client.plugins()
        val allPlugins = runBlocking { plugins.getAllPlugins() }
        val arrayList = ArrayList<Map<String, Any?>>(allPlugins.size)
        allPlugins.forEach { plugin ->
            arrayList.add(toParamMap(plugin))
        }
        return arrayList
    }

    fun getDevices(): List<VideoDevice> {
        val self = client.self()
        return runBlocking { self.getVideoDevices() }
    }

    fun selectDevice(device: VideoDevice) {
        val self = client.self()
        self.scope.launch {
            self.setVideoDevice(device)
        }
    }

    fun addRoomEventListener(listener: RoomEventListener) {
        client.controller.listenerStore.roomListeners.add(listener)
    }

    fun getAudioDevices(): List<AudioDevice> {
        val self = client.self()
        return runBlocking { self.getAudioDevices() }
    }

    fun createPoll(poll: Map<String, Any>) {
        val polls = client.controller.poll
        // Each key must be present with the exact type. A missing key or a different type makes
        // the cast throw before anything is launched. The List<String> cast is unchecked, so
        // element types are not verified here.
        val question = poll["question"] as String
        val options = poll["options"] as List<String>
        val anonymous = poll["anonymous"] as Boolean
        val hideVotes = poll["hideVotes"] as Boolean
        polls.scope.launch {
            polls.createPoll(question, options, anonymous, hideVotes)
        }
    }

    fun votePoll(map: Map<String, Any>) {
        // Expects pollMessage to hold id, question, anonymous, hideVotes, createdBy, options and
        // voted. Each option holds text, votes and count, and each vote holds id and name.
        val pollMessage = map["pollMessage"] as Map<String, Any>
        val options = (pollMessage["options"] as List<Map<String, Any>>).map { pollOption ->
            val votes = (pollOption["votes"] as List<Map<String, Any>>).map { vote ->
                PollVote(vote["id"] as String, vote["name"] as String)
            }
            // count must be boxed as Int. A Long or Double makes the cast throw. Here an option's
            // votes list is required, unlike in the selected option below.
            PollOption(pollOption["text"] as String, votes = votes, count = pollOption["count"] as Int)
        }
        val message = PollMessage(
            pollMessage["id"] as String,
            pollMessage["question"] as String,
            pollMessage["anonymous"] as Boolean,
            pollMessage["hideVotes"] as Boolean,
            pollMessage["createdBy"] as String,
            options,
            pollMessage["voted"] as List<String>
        )
        // The chosen option is rebuilt separately from the message and passed along with it.
        val pollOption = map["pollOption"] as Map<String, Any>
        // An option without a vote list is treated as having no votes.
        val votes: List<PollVote> = (pollOption["votes"] as? List<Map<String, Any>>)?.map { vote ->
            PollVote(vote["id"] as String, vote["name"] as String)
        } ?: emptyList()
        val selectedOption = PollOption(pollOption["text"] as String, votes = votes, count = pollOption["count"] as Int)
        val polls = client.controller.poll
        polls.scope.launch {
            polls.votePoll(message, selectedOption)
        }
    }

    fun sendMessage(contact: String, message: String) {
        val chat = client.controller.chat
        chat.scope.launch {
            // The text goes out with an empty second argument. The contact parameter takes no part
            // in the call.
            chat.sendMessage(message, emptyList())
        }
    }

    fun deleteMessage(id: String) {
        val chat = client.controller.chat
        // Deletes synchronously from the message store, not through the chat scope.
        chat.messageStore.deleteMessage(id)
    }

    fun sendDirectMessage(message: String, recipient: String) {
        val chat = client.controller.chat
        chat.scope.launch {
            // The single recipient is wrapped in a one-element list.
            chat.sendDirectMessage(message, listOf(recipient))
        }
    }

    fun sendImageMessage(path: String) {
        val chat = client.controller.chat
        chat.scope.launch {
            chat.sendImageMessage(path)
        }
    }

    fun sendFileMessage(path: String) {
        val chat = client.controller.chat
        chat.scope.launch {
            chat.sendFileMessage(path)
        }
    }

    fun activatePlugin(id: String) {
        val plugins = client.plugins()
        // Searches all plugins, so an inactive plugin can be found. An unknown id does nothing.
        val plugin = runBlocking { plugins.getAllPlugins() }.firstOrNull { it.id == id }
        if (plugin != null) {
            plugin.scope.launch {
                plugin.activate()
            }
        }
    }

    fun deactivatePlugin(id: String) {
        val plugins = client.plugins()
        // Searches only active plugins, so an id that is inactive or unknown does nothing.
        val plugin = runBlocking { plugins.getActivePlugins() }.firstOrNull { it.id == id }
        if (plugin != null) {
            plugin.scope.launch {
                plugin.deactivate()
            }
        }
    }

    fun removeRoomEventListener(listener: RoomEventListener) {
        val roomListeners = client.controller.listenerStore.roomListeners
        // Removal happens only when the listener is present. Unlike the other listener calls, this
        // one edits the store's list directly instead of going through a hub.
        if (roomListeners.contains(listener)) {
            roomListeners.remove(listener)
        }
    }

    fun addLiveStreamEventListener(listener: LiveStreamEventListener) {
        client.controller.liveStreamHub.addListener(listener)
    }

    fun addParticipantEventListener(listener: ParticipantEventListener) {
        // The listener store's participant listeners are the hub's own set, which only the hub changes.
        client.controller.participantHub.addListener(listener)
    }

    /**
     * Goes through the same hub that addParticipantEventListener registers with.
     */
    fun removeParticipantEventListener(listener: ParticipantEventListener) {
        client.controller.participantHub.removeListener(listener)
    }

    fun clearParticipants() {
        val self = client.self()
        self.scope.launch {
            self.clearParticipants()
        }
    }

    fun addChatEventListener(listener: ChatEventListener) {
        client.controller.chatClient.addListener(listener)
    }

    fun addWaitListEventListener(listener: WaitListEventListener) {
        client.controller.waitListHub.addListener(listener)
    }

    fun disableAllAudio() {
        val participants = client.participants()
        participants.scope.launch {
            participants.disableAllAudio()
        }
    }

    fun unpinParticipant() {
        val participants = client.participants()
        // Blocks to fetch the pinned participant. When none is pinned, nothing is launched.
        val pinned = runBlocking { participants.getPinnedParticipant() }
        if (pinned != null) {
            pinned.scope.launch {
                pinned.unpin()
            }
        }
    }

    fun kickAll() {
        val participants = client.participants()
        participants.scope.launch {
            participants.kickAll()
        }
    }

    fun addPluginEventListener(listener: PluginEventListener) {
        client.controller.pluginHub.addListener(listener)
    }

    fun startRecordingTask() {
        val recording = client.controller.recording
        recording.scope.launch {
            recording.start()
        }
    }

    fun stopRecording() {
        val recording = client.controller.recording
        recording.scope.launch {
            recording.stop()
        }
    }

    fun startLivestream() {
        val liveStream = client.liveStream
        // Launched on the client's scope, not on a scope of the live stream object. stopLivestream
        // does the same.
        client.scope.launch {
            liveStream.start()
        }
    }

    fun stopLivestream() {
        val liveStream = client.liveStream
        client.scope.launch {
            liveStream.stop()
        }
    }

    fun getRecordingInfo(): RecordingState? {
        // Returns the recording store's current state synchronously. It may be null.
        return client.controller.recording.recordingStore.state
    }

    fun sendPluginMessage(type: String, message: Map<String, *>) {
        val participants = client.participants()
        participants.scope.launch {
            participants.broadcastMessage(type, message)
        }
    }

    fun acceptWaitlistedParticipant(id: String) {
        // Searches only the waitlist. An id that is not waitlisted makes first throw
        // NoSuchElementException, and the same holds in rejectWaitlistedParticipant.
        val participant = client.participants().waitlistController.waitlisted.first { it.id == id }
        participant.scope.launch {
            participant.accept()
        }
    }

    fun rejectWaitlistedParticipant(id: String) {
        val participant = client.participants().waitlistController.waitlisted.first { it.id == id }
        participant.scope.launch {
            participant.reject()
        }
    }

    fun addRecordingEventListener(listener: RecordingEventListener) {
        client.controller.recordingHub.addListener(listener)
    }

    fun setPeerName(name: String) {
        val self = client.self()
        self.scope.launch {
            self.setName(name)
        }
    }

    fun addStageEventListener(listener: StageEventListener) {
        client.controller.stageHub.addListener(listener)
    }

    fun addPollEventListener(listener: PollEventListener) {
        client.controller.pollHub.addListener(listener)
    }

    fun getSelectedDevice(): VideoDevice? {
        // A synchronous read. It returns null when no video device is selected.
        return client.self().selfController.selectedVideoDevice()
    }

    fun addLocalParticipantEventListener(listener: LocalParticipantEventListener) {
        client.controller.localParticipantHub.addListener(listener)
    }

    fun disableAllVideo() {
        val participants = client.participants()
        participants.scope.launch {
            participants.disableAllVideo()
        }
    }

    fun acceptAllWaitlisted() {
        val participants = client.participants()
        participants.scope.launch {
            participants.acceptAllWaitlisted()
        }
    }

    fun rejectAllWaitlisted() {
        val participants = client.participants()
        participants.scope.launch {
            participants.rejectAllWaitlisted()
        }
    }

    fun joinStage() {
        val stage = client.stage()
        stage.scope.launch {
            stage.join()
        }
    }

    fun leaveStage() {
        val stage = client.stage()
        stage.scope.launch {
            stage.leave()
        }
    }

    fun requestStageAccess() {
        val stage = client.stage()
        stage.scope.launch {
            stage.requestAccess()
        }
    }

    fun cancelStageAccessRequest() {
        val stage = client.stage()
        stage.scope.launch {
            stage.cancelRequestAccess()
        }
    }

    fun grantStageAccessToAll() {
        val stage = client.stage()
        stage.scope.launch {
            stage.grantAccessToAll()
        }
    }

    fun denyStageAccessToAll() {
        val stage = client.stage()
        stage.scope.launch {
            stage.denyAccessToAll()
        }
    }

    fun enableMic() {
        val media = client.media()
        media.scope.launch {
            media.enableMic()
        }
    }

    fun disableMic() {
        val media = client.media()
        media.scope.launch {
            media.disableMic()
        }
    }

    fun enableVideo() {
        val media = client.media()
        media.scope.launch {
            media.enableVideo()
        }
    }

    fun disableVideo() {
        val media = client.media()
        media.scope.launch {
            media.disableVideo()
        }
    }

    fun grantStageAccess(id: String) {
        val stage = client.stage()
        stage.scope.launch {
            stage.grantAccess(id)
        }
    }

    fun denyStageAccess(id: String) {
        val stage = client.stage()
        stage.scope.launch {
            stage.denyAccess(id)
        }
    }

    fun kickFromStage(id: String) {
        val stage = client.stage()
        stage.scope.launch {
            stage.kick(id)
        }
    }

    fun setClientInfo(name: String, version: String) {
        // Both fields are set even when the logger has no configuration.
        this.name = name
        this.version = version
        // The logger is updated only when CoreLogger.config is non-null. Its scope is cast, and
        // the update is skipped if that scope is null.
        val loggerScope = CoreLogger.config?.scope as CoroutineScope?
        loggerScope?.launch {
            CoreLogger.updateClientInfo(name, version)
        }
    }

    fun syncTab(id: String?, tab: TabType) {
        val meetingSession = client.controller.meta.instance as MeetingSession
        // The log line names the TabType class, not the tab value that was passed in.
        CoreLogger.logInfo("DyteMeta::syncTab::$id for ${TabType::class.simpleName}")
        meetingSession.scope.launch {
            meetingSession.syncTab(id, tab)
        }
    }

    fun setAudioDevice(device: AudioDevice) {
        val selfController = client.self().selfController
        CoreLogger.logInfo("DyteSelf.setDevice.audio.${device.type.label}")
        // Changes the device synchronously. Nothing happens when there is no audio controller.
        selfController.audioController?.setDevice(device)
    }

    fun getSelectedAudioDevice(): AudioDevice? {
        val selfController = client.self().selfController
        val meetingType = selfController.meetingType
        // Audio devices exist in every meeting type except the last one.
        val audioAvailable = when (meetingType.ordinal) {
            // This is a mapping by ordinal: ordinals 0 to 3 have audio, and ordinal 4 logs an
            // error and returns null. An enum constant past ordinal 4 reaches the else branch and
            // throws NoWhenBranchMatchedException.
            0, 1, 2, 3 -> true
            4 -> false
            else -> throw NoWhenBranchMatchedException()
        }
        if (!audioAvailable) {
            CoreLogger.logError("DyteSelf::getSelectedAudioDevice::audio devices not available in a $meetingType meeting")
        } else {
            val audioController = selfController.audioController
            // When the meeting type allows audio but no audio controller exists, the method
            // returns null without logging.
            if (audioController != null) {
                return audioController.selectedDevice()
            }
        }
        return null
    }

    fun enableScreenshare() {
        val selfController = client.self().selfController
        CoreLogger.logDebug("DyteSelf.enableScreenshare", null)
        val self = selfController.self
        val canEnable: Boolean
        // Enabling needs two things: screenshare permission other than NOT_ALLOWED, and a stage
        // status other than OFF_STAGE. Failing either logs and leaves canEnable false.
        if (self.permissions.media.screenshare != PermissionType.NOT_ALLOWED && self.stageStatus != StageStatus.OFF_STAGE) {
            val size = selfController.participantController.screenShares().size
            val maxScreenShareCount = self.permissions.userConfig?.maxScreenShareCount
            // The number of screen shares already running must stay below the configured maximum.
            // With a maximum of 2, one active share allows enabling and two do not. The !! throws
            // NullPointerException when userConfig or maxScreenShareCount is null.
            if (size < maxScreenShareCount!!) {
                canEnable = true
            } else {
                CoreLogger.logDebug("DyteSelf.enableScreenshare not allowed", null)
                canEnable = false
            }
        } else {
            CoreLogger.logDebug("DyteSelf.enableScreenshare not allowed", null)
            canEnable = false
        }
        // Even when permitted, the request is made only once media is ready and a screen share
        // handler exists. Otherwise the call returns silently.
        if (canEnable && selfController.mediaReady) {
            selfController.screenShareHandler?.requestScreenShare(selfController)
        }
    }

    fun disableScreenshare() {
        // Runs synchronously on self, with none of the permission or stage checks that enabling
        // goes through.
        client.self().disableScreenShare()
    }
}
