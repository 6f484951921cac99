/*
 * Base chat message carrying sender, type, time, optional extra data and recipients.
 */
package app.feature

open class ChatMessage(
    val userId: String,
    val displayName: String,
    val type: MessageType,
    val time: String,
    val extra: String?,
    val recipientIds: List<String>?,
) {
    val isSystem = false
    val replyToId: String? = null
}
