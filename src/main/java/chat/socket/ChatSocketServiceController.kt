/*
 * Carries chat over a socket service. Incoming room and peer messages arrive through listeners
 * registered at construction. History comes from a request-response call decoded with the
 * generated ADAPTER. Outgoing text, images and files are encoded into requests and sent as events.
 * Each payload is tagged with an integer type (0 text, 1 image, 2 file) that both the send paths
 * and toMessage rely on, so the codes must stay in step. A non-empty target list sends to those
 * peers; an empty list broadcasts to the room.
 */
package chat.socket

import app.chat.BaseChatController
import app.chat.DefaultChatFileUploader
import app.chat.MessageRateLimiter
import app.core.ErrorDetails
import app.core.Result
import app.feature.ChatMessage
import app.feature.ChatTextMessage
import app.feature.FileMessage
import app.feature.ImageMessage
import app.observability.CoreLogger
import app.media3.SessionContext as UtilsProvider
import chat.files.UploadedFile
import chat2.GetChatMessagesResponse
import chat2.SendChatMessageToPeersRequest
import chat2.SendChatMessageToRoomRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import participants.LocalPeer
import socketservice.IxtarixSocketService

internal class ChatSocketServiceController(
    platformUtilsProvider: UtilsProvider,
    selfParticipant: LocalPeer,
    chatEnabled: Boolean,
    isCharacterCountLimitEnabled: Boolean,
    private val socketService: IxtarixSocketService,
    fileUploader: DefaultChatFileUploader,
    messageRateLimiter: MessageRateLimiter,
    coroutineScope: CoroutineScope,
) : BaseChatController(
    platformUtilsProvider,
    selfParticipant,
    chatEnabled,
    isCharacterCountLimitEnabled,
    fileUploader,
    messageRateLimiter,
    coroutineScope
) {
    /**
     * Both listeners get this controller and the shared coroutine scope, and are registered under
     * the same event codes the send methods use.
     */
    init {
        val sendMessageToRoomListener = SendToRoomListener(coroutineScope, this)
        val sendMessageToPeers = SendToPeersListener(coroutineScope, this)
        socketService.addListener(SocketEvent.SEND_MESSAGE_TO_ROOM.code, sendMessageToRoomListener)
        socketService.addListener(SocketEvent.SEND_MESSAGE_TO_PEERS.code, sendMessageToPeers)
    }

    /**
     * A null response yields an empty list; a message that fails conversion is logged and dropped,
     * so one bad entry does not lose the rest.
     */
    override suspend fun fetchMessages(): List<ChatMessage> {
        val async = socketService.requestResponse(
            event = SocketEvent.GET_MESSAGES.code,
            id = null,
            payload = null
        )
        return async?.let {
            GetChatMessagesResponse.ADAPTER.decode(it)
        }?.messages?.let { messages ->
            messages.mapNotNull {
                try {
                    it.toMessage()
                } catch (e: Exception) {
                    CoreLogger.instance.logException("ChatSocketHandler::getChatMessages::error", e)
                    null
                }
            }
        }?.toList() ?: emptyList()
    }

    /**
     * Maps the wire payload type to a UI message: 0 keeps the payload as text, 1 uses it as an
     * image link, 2 parses a JSON file descriptor; other types throw, which fetchMessages catches
     * per message.
     */
    internal fun chat2.ChatMessage.toMessage() = when (payloadType) {
        0 -> ChatTextMessage(
            userId = userId,
            displayName = displayName,
            message = payload,
            time = createdAt.formatTime(),
            recipientIds = targetUserIds
        )

        1 -> ImageMessage(
            userId = userId,
            displayName = displayName,
            link = payload,
            time = createdAt.formatTime(),
            recipientIds = targetUserIds
        )

        2 -> {
            // File payloads are JSON objects carrying the file's name, size and link
            val uploadedFile = Json.parseToJsonElement(payload).jsonObject
            // getValue throws when a key is missing and long throws on a non-numeric size, e.g. a
            // "size" of "big"; either error propagates to the caller.
            val name = uploadedFile.getValue("name").jsonPrimitive.content
            val size = uploadedFile.getValue("size").jsonPrimitive.long
            val link = uploadedFile.getValue("link").jsonPrimitive.content
            FileMessage(
                userId = userId,
                displayName = displayName,
                name = name,
                time = createdAt.formatTime(),
                link = link,
                fileSize = size,
                recipientIds = targetUserIds
            )
        }

        else -> throw UnsupportedOperationException("Message type $payloadType not supported")
    }

    private suspend fun sendMessageToPeers(
        payloadType: Int,
        payload: String,
        allPeers: List<String>
    ): Result<Unit, ErrorDetails> {
        // Copies the targets into a new list and appends the local peer so the sender is among the
        // recipients; e.g. targets [p1, p2] become [p1, p2, self].
        val allPeersList = mutableListOf<String>().apply {
            addAll(allPeers)
            // Add local peer to the recipients
            add(selfParticipant.peerId)
        }
        val request = SendChatMessageToPeersRequest(
            peer_ids = allPeersList,
            payload = payload,
            payload_type = payloadType
        )
        val byteArray = SendChatMessageToPeersRequest.ADAPTER.encode(request)
        // Success is returned whenever send returns without throwing; no acknowledgement from the
        // server is checked.
        socketService.send(SocketEvent.SEND_MESSAGE_TO_PEERS.code, null, byteArray)
        return Result.Success(Unit)
    }

    /**
     * Broadcasts to the whole room; this request carries no recipient list.
     */
    private suspend fun sendMessageToRoom(payloadType: Int, payload: String): Result<Unit, ErrorDetails> {
        val request = SendChatMessageToRoomRequest(payload = payload, payload_type = payloadType)
        val byteArray = SendChatMessageToRoomRequest.ADAPTER.encode(request)
        socketService.send(SocketEvent.SEND_MESSAGE_TO_ROOM.code, null, byteArray)
        return Result.Success(Unit)
    }

    override suspend fun sendUploadedFile(
        link: String,
        name: String,
        size: Long,
        targetPeers: List<String>
    ): Result<Unit, ErrorDetails> {
        // The descriptor is serialized to JSON and sent as payload type 2, the type whose branch
        // in toMessage parses a file descriptor.
        val uploadedFile = UploadedFile(size, name, link)
        val payload = Json.encodeToString(UploadedFile.serializer(), uploadedFile)
        return if (targetPeers.isNotEmpty()) {
            sendMessageToPeers(payloadType = 2, payload = payload, targetPeers)
        } else {
            sendMessageToRoom(payloadType = 2, payload = payload)
        }
    }

    /**
     * The payload is sent unchanged as type 1, which toMessage later treats as the image link.
     */
    override suspend fun sendUploadedImage(payload: String, targetPeers: List<String>): Result<Unit, ErrorDetails> =
        if (targetPeers.isNotEmpty()) sendMessageToPeers(payloadType = 1, payload = payload, targetPeers)
        else sendMessageToRoom(payloadType = 1, payload = payload)

    /**
     * Plain text uses type 0; the calls below resolve to the private overload because of the named
     * payloadType argument, which this overload lacks.
     */
    override suspend fun sendMessageToPeers(
        payload: String,
        targetPeers: List<String>
    ): Result<Unit, ErrorDetails> {
        return if (targetPeers.isNotEmpty()) sendMessageToPeers(payloadType = 0, payload = payload, targetPeers)
        else sendMessageToRoom(payloadType = 0, payload = payload)
    }

}
