package db

import app.controllers.StageState
import app.permissions2.SelfPermissions
import participants.LocalPeer
import participants.ParticipantTransport
import participants.WaitlistStatus

/**
 * Hears the local participant: its media, permissions, screen share, stage and waiting-room
 * status. The self controller (ListenerHub) emits to it. Every callback does nothing unless
 * overridden.
 */
interface ChatEventsConsumer {
    fun onAudioUpdate(audioEnabled: Boolean) {}
    fun onVideoUpdate(videoEnabled: Boolean) {}
    fun onScreenShareStartFailed() {}
    fun onPermissionsUpdated(permission: SelfPermissions) {}
    fun onRoomMessage(type: String, payload: HashMap<*, *>) {}
    fun onAudioDevicesUpdated() {}
    fun onMeetingRoomJoinedWithoutCameraPermission() {}
    fun onMeetingRoomJoinedWithoutMicPermission() {}
    fun onRemovedFromMeeting() {}
    fun onScreenShareStarted() {}
    fun onScreenShareStopped() {}
    fun onStageStatusUpdated(stageStatus: StageState) {}
    fun onStageStatusChanged(stageStatus: StageState) = onStageStatusUpdated(stageStatus)
    fun onUpdate(participant: LocalPeer) {}
    fun onWaitListStatusUpdate(status: WaitlistStatus) {}
    fun onVideoDeviceChanged(videoDevice: ParticipantTransport) {}

    /** The session went idle: the chat shown to the participant starts over. */
    fun resetChat() {}
}
