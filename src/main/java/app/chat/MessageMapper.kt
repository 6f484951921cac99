/*
 * Turns socket chat messages into the app's chat message types, choosing the type from
 * payloadType. Type 0 becomes text and type 1 an image whose link is the payload, while type 2
 * parses the payload as a JSON object with name, size and link. Each type keeps the user, display
 * name, channelId as extra and targetUserIds, and formats createdAt as seconds through the
 * TimeFormatter. Any other type throws UnsupportedOperationException.
 */
package app.chat

import app.feature.ChatMessage
import app.feature.ChatTextMessage
import app.feature.FileMessage
import app.feature.ImageMessage
import app.media3.IceCandidate as TimeFormatter
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import chat2.ChatMessage as SocketChatMessage

internal class MessageMapper(
    private val timeFormatter: TimeFormatter
) {
    fun toMessage(message: SocketChatMessage): ChatMessage {
        return when (val type = message.payloadType) {
            0 -> ChatTextMessage(
                userId = message.userId,
                displayName = message.displayName,
                message = message.payload,
                time = checkNotNull(formatTime(message.createdAt)) {
                    "Message time is null"
                },
                extra = message.channelId,
                recipientIds = message.targetUserIds,
            )

            1 -> ImageMessage(
                userId = message.userId,
                displayName = message.displayName,
                link = message.payload,
                time = checkNotNull(formatTime(message.createdAt)) {
                    "Message time is null"
                },
                extra = message.channelId,
                recipientIds = message.targetUserIds,
            )

            2 -> {
                // getValue throws NoSuchElementException when a key is missing, and .long throws
                // when size is not an integer, so a malformed payload fails the whole mapping.
                val data = Json.parseToJsonElement(message.payload).jsonObject
                val fileName = data.getValue("name").jsonPrimitive.content
                val byteSize = data.getValue("size").jsonPrimitive.long
                val downloadLink = data.getValue("link").jsonPrimitive.content

                FileMessage(
                    userId = message.userId,
                    displayName = message.displayName,
                    name = fileName,
                    time = checkNotNull(formatTime(message.createdAt)) {
                        "Message time is null"
                    },
                    link = downloadLink,
                    fileSize = byteSize,
                    extra = message.channelId,
                    recipientIds = message.targetUserIds
                )
            }

            else -> throw UnsupportedOperationException("Message type $type not supported")
        }
    }

    /**
     * Any formatter exception becomes null, which the callers' checkNotNull turns into an
     * IllegalStateException reading "Message time is null".
     */
    private fun formatTime(time: Long): String? {
        return try {
            timeFormatter.formatTime(time * 1000)
        } catch (e: Exception) {
            null
        }
    }
}
