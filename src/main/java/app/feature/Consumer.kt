package app.feature

import app.chat.BaseChatController
import app.core.ErrorDetails
import app.core.Result
import kotlinx.coroutines.CoroutineScope

/**
 * The chat of the meeting as the host calls it: text to the room or to chosen peers, and images
 * and files read from a path. Received messages reach the listeners added to [controller].
 */
class Consumer internal constructor(
    internal val controller: BaseChatController,
    val scope: CoroutineScope,
) {
    /** Sends [message] to the room, or only to [peerIds] when some are given; returns why it was refused, or null. */
    fun sendMessage(message: String, peerIds: List<String> = emptyList()): ErrorDetails? =
        controller.sendTextMessage(message, peerIds)

    fun sendDirectMessage(message: String, peerIds: List<String>): ErrorDetails? = sendMessage(message, peerIds)

    suspend fun sendImageMessage(filePath: String, peerIds: List<String> = emptyList()): Result<Unit, ErrorDetails> =
        SendImageMessageJob(this, filePath, peerIds).execute()

    suspend fun sendFileMessage(filePath: String, peerIds: List<String> = emptyList()): Result<Unit, ErrorDetails> =
        SendFileMessageJob(this, filePath, peerIds).execute()
}
