package app.permissions2

import io.evbenor.core.network.models.ParticipantChatPreset

/** The chat-channel permissions of the local participant's preset. */
typealias ChatChannelPermissions = ParticipantChatPreset.ChatChannelPreset
