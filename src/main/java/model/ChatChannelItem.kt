package model

import app.feature.ChatMessage

/** A chat channel as the chat-channel controller keeps it. */
data class ChatChannelItem(
    val id: String,
    val displayName: String,
    val displayPictureUrl: String?,
    val visibility: Visibility,
    val isDirectMessage: Boolean,
    val unreadCount: Long,
    val latestMessage: ChatMessage?,
    val memberIds: List<String>,
) {
    enum class Visibility { PUBLIC, PRIVATE }
}
