package app.feature

/**
 * Text Message Object.
 * */
class ChatTextMessage(
    userId: String,
    displayName: String,
    val message: String,
    time: String,
    extra: String? = null,
    recipientIds: List<String>? = null
) : ChatMessage(
    userId, displayName, MessageType.TEXT, time, extra, recipientIds
)
