/*
 * Bundles a participant's permission groups and turns them into nested string-keyed hash maps for
 * callers that need plain map data. toMap reads each group's fields in turn, turns values read
 * through .name into their name strings, and encodes the preset config as a JSON string.
 * permissionsState is mutable state outside the constructor, so an instance carries it, but it is
 * not in the map or in the data-class identity.
 */
package app.permissions2

import io.evbenor.core.network.models.ParticipantPresetConfig
import participants.PermissionState as PermissionsState
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

data class SelfPermissions(
    val miscellaneous: MiscellaneousPermissions,
    val host: HostPermissions,
    val plugins: PluginPermissions,
    val polls: PollPermissions,
    val media: MediaPermissions,
    val chat: ChatPermissions,
    val privateChat: PrivateChatPermissions,
    val waitingRoom: WaitingRoomPermissions,
    val liveStream: LiveStreamPermissions,
    val userConfig: ParticipantPresetConfig?,
    val chatChannel: ChatChannelPermissions?,
    val chatMessage: ChatMessagePermissions?
) {
    /**
     * Declared in the class body, so equals, hashCode, toString and copy ignore it, and a copy
     * starts again at null.
     */
    var permissionsState: PermissionsState? = null

    /**
     * Builds a fresh map on every call. privateChat, chatChannel, chatMessage and permissionsState
     * are not written. Some keys differ from property names: liveStream becomes "livestream",
     * userConfig becomes "config" and media.audioPermission becomes "audio". userConfig goes
     * through a nullable serializer, so a null config becomes the string "null" rather than a
     * missing key.
     */
    fun toMap() = hashMapOf(
        "miscellaneous" to hashMapOf(
            "canEditDisplayName" to miscellaneous.canEditDisplayName,
            "isHiddenParticipant" to miscellaneous.isHiddenParticipant,
            "isRecorder" to miscellaneous.isRecorder,
            "recorderType" to miscellaneous.recorderType.name,
            "canSpotLight" to miscellaneous.canSpotLight,
            "stageEnabled" to miscellaneous.stageEnabled,
            "stageAccess" to miscellaneous.stageAccess.name,
        ),
        "media" to hashMapOf(
            "audio" to media.audioPermission.name,
            "video" to hashMapOf(
                "permission" to media.video.permission.name,
                "quality" to media.video.quality,
                "frameRate" to media.video.frameRate
            ),
            "screenshare" to media.screenshare.name
        ),
        "plugins" to hashMapOf(
            "canClose" to plugins.canClose,
            "canLaunch" to plugins.canLaunch
        ),
        "polls" to hashMapOf(
            "canCreate" to polls.canCreate,
            "canView" to polls.canView,
            "canVote" to polls.canVote
        ),
        "chat" to hashMapOf(
            "canSendText" to chat.canSendText,
            "canSendFiles" to chat.canSendFiles
        ),
        "host" to hashMapOf(
            "canMuteAudio" to host.canMuteAudio,
            "canMuteVideo" to host.canMuteVideo,
            "canKickParticipant" to host.canKickParticipant,
            "canPinParticipant" to host.canPinParticipant,
            "canTriggerRecording" to host.canTriggerRecording,
            "canAcceptRequests" to host.canAcceptRequests,
            "canAcceptStageRequests" to host.canAcceptStageRequests
        ),
        "waitingRoom" to hashMapOf(
            "canAcceptRequests" to waitingRoom.canAcceptRequests,
            "behaviour" to waitingRoom.behaviour.name
        ),
        "livestream" to hashMapOf(
            "canLivestream" to liveStream.canLivestream
        ),
        "config" to Json.encodeToString(ParticipantPresetConfig.serializer().nullable, userConfig)
    )
    companion object {}
}
