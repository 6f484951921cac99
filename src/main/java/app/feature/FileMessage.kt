/*
 * Chat message of type FILE that adds the file's name, link and size.
 */
package app.feature

class FileMessage(
    userId: String,
    displayName: String,
    val name: String,
    time: String,
    val link: String,
    val fileSize: Long,
    extra: String? = null,
    recipientIds: List<String>?,
) : ChatMessage(userId, displayName, MessageType.FILE, time, extra, recipientIds)
