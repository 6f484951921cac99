/*
 * Turns a REST ParticipantPreset into a PresetInfo. Most flags are copied one to one into the
 * grouped permission classes. Media states and the recorder type are found by enum name, and
 * unknown names fall back to a fixed entry. Because the function extends PresetInfo.Companion,
 * callers write PresetInfo.from(preset).
 */
package app.permissions2

import app.controllers.GridInfo
import app.room.RecorderType
import io.evbenor.core.network.models.ParticipantPreset
import participants.PermissionState

/**
 * The local participant's preset as the REST API gives it, turned into what the session reads:
 * its config, waiting-room behaviour, self permissions and design tokens. A "can_produce" value
 * that is no PermissionState name counts as not allowed.
 */
fun PresetInfo.Companion.from(preset: ParticipantPreset): PresetInfo {
    val p = preset.permissions
    // Matches the string against the exact, case-sensitive enum names. An empty or unrecognised
    // string gives NOT_ALLOWED rather than an error.
    fun state(value: String) = PermissionState.entries.firstOrNull { it.name == value } ?: PermissionState.NOT_ALLOWED
    // Video quality and frame rate come from the preset's config, not from its permissions block.
    val video = preset.config.media.video
    // The recorder type is found by prefixing "RECORDER_TYPE_", so "RECORDER" gives
    // RECORDER_TYPE_RECORDER and anything else unknown gives NONE. The host mute rights come from
    // disableParticipantAudio and disableParticipantVideo. acceptWaitingRequests feeds both
    // host.canAcceptRequests and the waiting-room permissions. The plugins' third value is always
    // false.
    val permissions = SelfPermissions(
        miscellaneous = MiscellaneousPermissions(
            canEditDisplayName = p.canEditDisplayName,
            isHiddenParticipant = p.hiddenParticipant,
            isRecorder = p.isRecorder,
            recorderType = RecorderType.entries.firstOrNull { it.name == "RECORDER_TYPE_${p.recorderType}" } ?: RecorderType.RECORDER_TYPE_NONE,
            canSpotLight = p.canSpotlight,
            stageEnabled = p.stageEnabled,
            stageAccess = p.stageAccess,
        ),
        host = HostPermissions(
            canMuteAudio = p.disableParticipantAudio,
            canMuteVideo = p.disableParticipantVideo,
            canKickParticipant = p.kickParticipant,
            canPinParticipant = p.pinParticipant,
            canTriggerRecording = p.canRecord,
            canAcceptRequests = p.acceptWaitingRequests,
            canAcceptStageRequests = p.acceptPresentRequests,
        ),
        plugins = PluginPermissions(p.plugins.canClose, p.plugins.canStart, false, p.plugins.config),
        polls = PollPermissions(p.polls.canCreate, p.polls.canView, p.polls.canVote),
        media = MediaPermissions(
            VideoPermissions(state(p.media.video.canProduce), video.quality, video.frameRate),
            state(p.media.audio.canProduce),
            state(p.media.screenshare.canProduce),
        ),
        chat = ChatPermissions(p.chat.public.canSend, p.chat.public.text, p.chat.public.files),
        privateChat = PrivateChatPermissions(
            p.chat.private.canSend, p.chat.private.canReceive, p.chat.private.text, p.chat.private.files
        ),
        waitingRoom = WaitingRoomPermissions(p.acceptWaitingRequests, p.waitingRoomType),
        liveStream = LiveStreamPermissions(p.canLivestream),
        userConfig = preset.config,
        chatChannel = p.chat.channel,
        chatMessage = p.chat.message,
    )
    val tokens = preset.ui.designTokens
    // The preset carries no grid data, so gridInfo starts as zeros and false.
    return PresetInfo(
        config = preset.config,
        name = preset.name,
        waitingRoomType = p.waitingRoomType,
        gridInfo = GridInfo(0, 0, false, false),
        permissions = permissions,
        ui = DyteDesignToken(tokens.borderRadius, tokens.borderWidth, tokens.colors),
    )
}
