/*
 * Runs chat over the room node socket in both directions. Construction registers two inbound
 * handlers, which call back into this controller's conversion extensions and then into addMessage
 * or setMessages. Text, image and file sends each build a JSON object tagged with a numeric type,
 * send it without reading any reply, and refuse any recipient list. fetchMessages is the one
 * request that reads a reply, and it uses the same list conversion, which drops and logs malformed
 * entries.
 */
package chat

import app.chat.BaseChatController
import app.chat.DefaultChatFileUploader
import app.chat.MessageRateLimiter
import app.core.ErrorDetails
import app.core.Result
import app.feature.ChatMessage
import app.feature.FileMessage
import app.feature.ImageMessage
import app.feature.ChatTextMessage
import app.media3.SessionContext
import app.observability.SdkLogger
import participants.LocalPeer
import app.realtime.EventParser
import app.realtime.RoomNodeSocketService
import app.realtime.types.EventType
import app.realtime.types.WebSocketActionType
import java.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import socket.events.inbound.WebSocketChatMessage
import socket.events.inbound.WebSocketChatMessagesModel

internal class ChatRoomNodeController(
    platformUtilsProvider: SessionContext,
    selfPermissions: LocalPeer,
    chatEnabled: Boolean,
    fileSharingEnabled: Boolean,
    private val peerID: String,
    private val displayName: String,
    private val roomNodeSocket: RoomNodeSocketService,
    socketIoMessageResponseParser: EventParser,
    fileUploader: DefaultChatFileUploader,
    rateLimiter: MessageRateLimiter,
    scope: CoroutineScope,
) : BaseChatController(
    platformUtilsProvider,
    selfPermissions,
    chatEnabled,
    fileSharingEnabled,
    fileUploader,
    rateLimiter,
    scope
) {

    /**
     * Each handler is handed this controller, so events that arrive later feed addMessage or
     * setMessages; registering in init means listening starts as soon as the object exists.
     */
    init {
        roomNodeSocket.addMessageEventListener(
            EventType.WEB_SOCKET_ON_CHAT_MESSAGE,
            ChatMessageHandler(this)
        )
        roomNodeSocket.addMessageEventListener(
            EventType.WEB_SOCKET_ON_CHAT_MESSAGES,
            ChatMessagesHandler(this)
        )
    }

    override suspend fun fetchMessages(): List<ChatMessage> {
        SdkLogger.instance.logDebug("DyteChat::getChatMessages::")
        // The reply is cast to WebSocketChatMessagesModel; any other reply type makes the cast
        // throw out of fetchMessages.
        val res = roomNodeSocket.sendMessageSync(
            WebSocketActionType.GET_CHAT_MESSAGES,
            null
        ) as WebSocketChatMessagesModel
        // Entries that fail conversion are logged and left out, so the returned list can be
        // shorter than the reply.
        return res.messages.toChatMessageList()
    }

    override suspend fun sendUploadedFile(
        link: String,
        name: String,
        size: Long,
        recipientIds: List<String>,
    ): Result<Unit, ErrorDetails> {
        // Private chat is not supported over the room node socket
        if (recipientIds.isNotEmpty()) {
            SdkLogger.instance.logError("DyteChat::sendFileMessageSocket::private_chat_unsupported")
            return Result.Failure(ErrorDetails("Permission denied", null))
        }

        // Field names and the type number must match what toChatMessage reads back: type 2 is a
        // file with link, name and size.
        val messageKey = buildJsonObject {
            put("userId", peerID)
            put("displayName", displayName)
            put("type", 2)
            put("link", link)
            put("name", name)
            put("size", size)
            // Time is whole UTC epoch seconds, so an instant at 1000.9 s is sent as 1000.
            put("time", Clock.systemUTC().instant().epochSecond)
        }
        // No reply is read from this call, so Success is returned whatever the server does with
        // the message.
        roomNodeSocket.sendMessageAsync(
            WebSocketActionType.SEND_CHAT_MESSAGE,
            messageKey
        )

        return Result.Success(Unit)
    }

    override suspend fun sendUploadedImage(
        link: String,
        recipientIds: List<String>,
    ): Result<Unit, ErrorDetails> {
        SdkLogger.instance.logInfo("DyteChat::sendImageMessageSocket::")

        // As in the file path, any recipient list, even a single id, fails before anything is
        // sent.
        if (recipientIds.isNotEmpty()) {
            SdkLogger.instance.logError("sendImageMessageSocket::private_chat_unsupported")
            return Result.Failure(ErrorDetails("Permission denied", null))
        }

        // Type 1 is an image: no name or size is sent, which matches toChatMessage building an
        // ImageMessage from the link alone.
        val messageKey = buildJsonObject {
            put("userId", peerID)
            put("displayName", displayName)
            put("type", 1)
            put("link", link)
            put("time", Clock.systemUTC().instant().epochSecond)
        }
        roomNodeSocket.sendMessageAsync(
            WebSocketActionType.SEND_CHAT_MESSAGE,
            messageKey
        )

        return Result.Success(Unit)
    }

    override suspend fun sendMessageToPeers(
        text: String,
        recipientIds: List<String>,
    ): Result<Unit, ErrorDetails> {
        SdkLogger.instance.logDebug("DyteChat::sendTextMessageToSocket::")
        // This rejection is logged at debug level, while the image and file paths log theirs as
        // errors.
        if (recipientIds.isNotEmpty()) {
            SdkLogger.instance.logDebug("DyteChat::sendTextMessage::private_chat_unsupported")
            return Result.Failure(ErrorDetails("Permission denied", null))
        }

        val messageKey = buildJsonObject {
            put("userId", peerID)
            put("displayName", displayName)
            // Type 0 carries the text under message, the one field toChatMessage requires to be
            // non-null.
            put("type", 0)
            put("message", text)
            put("time", Clock.systemUTC().instant().epochSecond)
        }

        roomNodeSocket.sendMessageAsync(
            WebSocketActionType.SEND_CHAT_MESSAGE,
            messageKey
        )

        return Result.Success(Unit)
    }

    // Message types: 0 = text, 1 = image, 2 = file
    fun WebSocketChatMessage.toChatMessage(): ChatMessage = when (type) {
        // Every message built here has empty recipientIds, matching the send paths, which refuse
        // recipients.
        0 -> {
            // A text message without text throws; the list conversion catches this, and the
            // single-message handler prints it.
            val text = message ?: throw IllegalStateException("Text message is null")
            ChatTextMessage(
                userId = userId,
                displayName = displayName,
                message = text,
                time = time.formatTime(),
                recipientIds = emptyList(),
            )
        }

        // A missing image link becomes an empty string rather than an error.
        1 -> ImageMessage(
            userId = userId,
            displayName = displayName,
            link = link ?: "",
            time = time.formatTime(),
            recipientIds = emptyList(),
        )

        // Missing file fields default to an empty link and name and a size of 0, so a file message
        // never fails conversion.
        2 -> FileMessage(
            userId = userId,
            displayName = displayName,
            time = time.formatTime(),
            fileSize = size ?: 0L,
            link = link ?: "",
            recipientIds = emptyList(),
            name = name ?: "",
        )

        else -> throw UnsupportedOperationException("Message type $type not supported")
    }

    /**
     * A null receiver gives an empty list, and each element is converted on its own so that one
     * failure does not discard the rest.
     */
    fun List<WebSocketChatMessage>?.toChatMessageList(): ArrayList<ChatMessage> {
        val result = arrayListOf<ChatMessage>()
        this?.forEach {
            try {
                result.add(it.toChatMessage())
            } catch (e: Exception) {
                // For types [0, 5, 1], the type-5 entry throws UnsupportedOperationException, is
                // logged here, and the result holds two messages.
                SdkLogger.instance.logException("ChatSocketHandler::getChatMessagesSocketIO::error", e)
            }
        }
        return result
    }
}
