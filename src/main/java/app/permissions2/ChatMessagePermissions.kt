package app.permissions2

import io.evbenor.core.network.models.ParticipantChatPreset

/** The chat-message permissions of the local participant's preset. */
typealias ChatMessagePermissions = ParticipantChatPreset.ChatMessagePreset
