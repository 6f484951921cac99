package mappers

import app.feature.ChatMessage
import app.feature.ChatTextMessage
import app.feature.FileMessage
import app.feature.ImageMessage

/** A chat message as the Dart side reads it: the common fields, then those of its type. */
fun chatMessageToMap(message: ChatMessage): HashMap<String, Any?> {
    val map = hashMapOf<String, Any?>(
        "userId" to message.userId,
        "displayName" to message.displayName,
        "type" to message.type.name,
        "time" to message.time,
        "recipientIds" to message.recipientIds,
    )
    when (message) {
        is ChatTextMessage -> map["message"] = message.message
        is ImageMessage -> map["link"] = message.link
        is FileMessage -> {
            map["name"] = message.name
            map["link"] = message.link
            map["size"] = message.fileSize
        }
    }
    return map
}
