package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import participants.PermissionState

/**
 * The "permissions" object of a participant's preset: what the participant may produce, send,
 * launch, create and moderate. The flags missing from a preset decode as not allowed.
 */
@Serializable
data class ParticipantPresetPermission(
    val media: ParticipantMediaPreset,
    val chat: ParticipantChatPreset,
    val plugins: ParticipantPluginPreset,
    val polls: ParticipantPollPreset,
    @SerialName("waiting_room_type") val waitingRoomType: WaitingRoomType = WaitingRoomType.SKIP,
    @SerialName("can_edit_display_name") val canEditDisplayName: Boolean = false,
    @SerialName("hidden_participant") val hiddenParticipant: Boolean = false,
    @SerialName("is_recorder") val isRecorder: Boolean = false,
    @SerialName("recorder_type") val recorderType: String = "NONE",
    @SerialName("can_spotlight") val canSpotlight: Boolean = false,
    @SerialName("stage_enabled") val stageEnabled: Boolean = false,
    @SerialName("stage_access") val stageAccess: PermissionState = PermissionState.NOT_ALLOWED,
    @SerialName("disable_participant_audio") val disableParticipantAudio: Boolean = false,
    @SerialName("disable_participant_video") val disableParticipantVideo: Boolean = false,
    @SerialName("kick_participant") val kickParticipant: Boolean = false,
    @SerialName("pin_participant") val pinParticipant: Boolean = false,
    @SerialName("can_record") val canRecord: Boolean = false,
    @SerialName("can_livestream") val canLivestream: Boolean = false,
    @SerialName("accept_waiting_requests") val acceptWaitingRequests: Boolean = false,
    @SerialName("accept_present_requests") val acceptPresentRequests: Boolean = false,
)
