/*
 * Chat message of type IMAGE that adds the image's link.
 */
package app.feature

class ImageMessage(
    userId: String,
    displayName: String,
    val link: String,
    time: String,
    extra: String? = null,
    recipientIds: List<String>?,
) : ChatMessage(userId, displayName, MessageType.IMAGE, time, extra, recipientIds)
