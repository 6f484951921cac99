package app.controllers

import app.events2.EventEmitter
import app.media.MediaEngine
import db.ChatEventsConsumer
import kotlinx.coroutines.CoroutineScope
import participants.LocalPeer
import participants.MeetingType
import participants.PermissionState
import waitlist.WaitlistController

/**
 * The self controller: the local participant, whether the room is joined, what the participant
 * may produce, and the self listeners it emits to.
 */
internal class ListenerHub(val controllerContainer: ControllerContainer, val scope: CoroutineScope) :
    EventEmitter<ChatEventsConsumer>() {
    lateinit var localPeer: LocalPeer
    lateinit var waitlistController: WaitlistController
    var joined = false
    var isScreenShareInitializing = false

    /** The media engine of the room node, which the screen share and the closed producers go through. */
    var mediaState: MediaEngine? = null

    val selfParticipant: LocalPeer get() = localPeer
    val room: LocalPeer get() = localPeer

    /** The participants of the room, which hear the local peer's changes too. */
    val peerRegistry: ParticipantController get() = controllerContainer.participantController

    /** The local participant may send media in this meeting. */
    val mediaEnabled: Boolean get() = canProduceAudio() || canProduceVideo()
    val roomJoined: Boolean get() = joined

    /** The local media state the hive broadcasts are matched against. */
    val settings: LocalPeer get() = localPeer

    /** The preset allows audio and the meeting carries audio (a chat carries none). */
    fun canProduceAudio(): Boolean =
        localPeer.permissions.media.audioPermission == PermissionState.ALLOWED &&
            controllerContainer.recordingController.getMeetingType() != MeetingType.CHAT

    /** The preset allows video and the meeting carries video (an audio room or a chat carries none). */
    fun canProduceVideo(): Boolean =
        localPeer.permissions.media.video.permission == PermissionState.ALLOWED &&
            controllerContainer.recordingController.getMeetingType().let { it != MeetingType.AUDIO_ROOM && it != MeetingType.CHAT }

    /** Mutes the microphone when it is on, else turns it on, and tells the self listeners. */
    suspend fun toggleAudio() {
        val engine = controllerContainer.eventBus
        val on = !localPeer.audioEnabled
        // The flag is set first: the engine's producer reads it.
        localPeer.setAudioEnabled(on)
        if (on) engine.unmuteSelfAudio() else engine.muteSelfAudio()
        emitEvent { it.onAudioUpdate(on) }
    }

    /** Turns the camera off when it is on, else on, and tells the self listeners. */
    suspend fun toggleVideo() {
        val engine = controllerContainer.eventBus
        val on = !localPeer.videoEnabled
        localPeer.setVideoEnabled(on)
        if (on) engine.unmuteSelfVideo() else engine.muteSelfVideo()
        emitEvent { it.onVideoUpdate(on) }
    }

    /** The host ended this peer's presenting: its camera and microphone stop producing. */
    suspend fun stopPresenting() {
        val engine = controllerContainer.eventBus
        if (localPeer.audioEnabled) toggleAudio()
        if (localPeer.videoEnabled) toggleVideo()
        engine.cleanupProducers("stopped presenting")
    }

    suspend fun stopScreenShare() {
        controllerContainer.eventBus.stopShareScreen("stopped presenting")
    }

    suspend fun refreshPeers() = controllerContainer.participantController.refreshAllParticipants()

    suspend fun refreshRoom() = controllerContainer.participantController.refreshRoomParticipants()

    /** The peer is off the stage again. */
    fun clearPresenter() {
        localPeer.stageStatus = StageState.OFF_STAGE
        emitEvent { it.onStageStatusUpdated(StageState.OFF_STAGE) }
    }
}
