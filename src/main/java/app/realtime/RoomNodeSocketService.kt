/*
 * Drives one socket.io connection to a room node. createSocket builds the client, registers
 * connection, reconnect and message handlers, and must run before connect or any send, since those
 * read the lateinit socket. Every send and connect runs on a single-thread coroutine context, so
 * socket access happens one call at a time in submission order. Outgoing messages are JSON objects
 * with optional "type" and "payload" keys, and inbound room events are routed to the room
 * controller and the media engine.
 */
package app.realtime

import app.base.BaseSocketService
import app.controllers.ServiceContainer
import app.media.MediaEngine
import kotlinx.coroutines.newSingleThreadContext as createSerialContext
import app.core.ErrorDetails
import app.core.Result
import app.realtime.types.EventType
import app.realtime.types.WebSocketActionType
import socket.events.inbound.WebSocketConsumerClosedModel
import socket.events.inbound.WebSocketConsumerModel
import app.socketio.EventListenerAdapter
import app.socketio.FirstArgListener
import app.socketio.TimedAck
import io.socket.client.Socket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.util.HashMap

class RoomNodeSocketService(val roomContext: ServiceContainer) :
    BaseSocketService(),
    WebSocketClient {

    /**
     * Assigned only by createSocket; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var socket: RoomSocketClient
    /** The room-node link the socket URL is built from. */
    lateinit var roomNodeUrl: String
    var sessionId: String? = null
    /**
     * Set to true by handleInboundEvent when a SOCKET_RECONNECTING event arrives.
     */
    var closed: Boolean = false
    /**
     * ConnectedHandler reads this to choose the "Reconnected" log line and then clears it.
     */
    var reconnecting: Boolean = false

    /**
     * A dedicated single thread, so work launched or switched onto this scope runs strictly one
     * task at a time.
     */
    internal val socketScope: CoroutineScope = CoroutineScope(context = createSerialContext("SocketSerialScope"))
    val eventBus = SocketEventManager()

    /**
     * Throws when the socket returns no response in time. Callers that need a result instead of an
     * exception use sendPacket.
     */
    override suspend fun sendMessage(type: WebSocketActionType, data: JsonElement?): String =
        withContext(socketScope.coroutineContext) {
            val actualSocket = socket
            val message = buildPayload(type, data)
            // A null reply also reaches the throw, because the elvis covers both null and the
            // NO_ACK value, so callers get either a real reply or an exception.
            return@withContext actualSocket.send(message.toString()).takeUnless { it == TimedAck.NO_ACK } ?: run {
                throw Exception("Room node response for ${type.value} is null")
            }
        }

    override suspend fun sendPacket(type: WebSocketActionType, data: JsonElement?): Result<String, ErrorDetails> =
        withContext(socketScope.coroutineContext) {
            val actualSocket = socket
            val message = buildPayload(type, data)
            // Unlike sendMessage, nothing throws here: null and the literal "NO ACK" string become
            // Failure values, and any other reply becomes Success.
            val response = actualSocket.send(message.toString())

            when (response) {
                null -> Result.Failure(ErrorDetails(message = "Expected response from server is Null"))
                "NO ACK" -> Result.Failure(ErrorDetails(message = "Server is not responding in within given time limit"))
                else -> Result.Success(response)
            }
        }

    override fun addMessageEventListener(
        eventType: EventType,
        listener: WebSocketEventHandler
    ) {
        // Registration first queues on the serial socket scope, so it is ordered after socket work
        // already submitted there, and then starts a Producer on the event bus scope.
        socketScope.launch {
            eventBus.scope.launch(block = Producer(eventBus, eventType, listener))
        }
    }

    override suspend fun sendMessageSyncGeneric(payload: JsonObject): String? =
        withContext(socketScope.coroutineContext) {
            val actualSocket = socket
            val message = payload
            // The payload is sent as given, without buildPayload's type/payload wrapping, and a
            // null reply throws.
            return@withContext actualSocket.send(message.toString()) ?: run {
                throw Exception("Room node response is null")
            }
        }

    override suspend fun sendMessageSync(type: WebSocketActionType, data: JsonObject?): Any? {
        // Any timeout or null reply propagates as the exception thrown by sendMessage; only a
        // reply that arrived gets parsed.
        val response = sendMessage(type, data)
        val timer = roomContext.timer
        return timer.parseResponse(response).payload
    }

    override fun sendMessageAsync(type: WebSocketActionType, data: JsonElement?) {
        // Returns at once; the send runs later on the serial scope, and its result goes to the
        // caller only through SendMessageCoroutine.
        socketScope.launch(block = SendMessageCoroutine(this, type, data))
    }

    companion object {
        /**
         * For example, a type whose value is "join" with data {"a":1} gives
         * {"type":"join","payload":{"a":1}}. A null type, null type value or null data just omits
         * that key, so both null give {}.
         */
        internal fun buildPayload(type: WebSocketActionType?, data: JsonElement?): JsonObject {
            val messageMap: MutableMap<String, JsonElement> = HashMap()
            if (type != null) {
                val stringValue = type.value
                if (stringValue != null) {
                    messageMap["type"] = JsonPrimitive(stringValue)
                }
            }
            if (data != null) {
                messageMap["payload"] = data
            }
            return JsonObject(messageMap)
        }

        /**
         * The payload is cast to the model expected for the event type, so a mismatched payload
         * throws ClassCastException.
         */
        internal fun handleInboundEvent(
            service: RoomNodeSocketService,
            eventType: EventType,
            eventPayload: Any?,
            callback: (Any?) -> Unit
        ) {
            val dataStore = service.roomContext
            when (eventType) {
                EventType.PARTICIPANT_JOINED ->
                    run {
                        val setPeerInfoData = eventPayload as WebSocketConsumerModel
                        // The consumer is added to the room controller before the media engine
                        // hears of it. When the event bus is not a MediaEngine, the callback is
                        // never invoked.
                        dataStore.getRoomController().addConsumer(setPeerInfoData)
                        val provider = dataStore.getEventBus()
                        (provider as? MediaEngine)?.onConsumerCreated(
                            setPeerInfoData,
                            NullableStringCallback(callback)
                        )
                    }

                EventType.WEB_SOCKET_CLOSE_CONSUMER -> {
                    val consumerClosedModel = eventPayload as WebSocketConsumerClosedModel
                    val provider = dataStore.getEventBus()
                    (provider as? MediaEngine)?.onConsumerClosed(consumerClosedModel)
                }

                EventType.SOCKET_RECONNECTING ->
                    service.closed = true

                else ->
                    return

            }
        }
    }

    fun addConnectionListener(listener: ThreadSafeMap) {
        // Uses the same two-scope hop as addMessageEventListener.
        socketScope.launch {
            eventBus.scope.launch(block = ProduceRequest(eventBus, listener))
        }
    }

    suspend fun connect() {
        withContext(socketScope.coroutineContext) {
            // Throws if createSocket has not run.
            val roomSocketClient = this@RoomNodeSocketService.socket
            // Opens the manager's transport if needed; the namespace connects once it is open.
            roomSocketClient.namespace.connect()
        }
    }

    fun createSocket(url: String, headers: HashMap<String, String>): RoomSocketClient {
        // Replaces any earlier client; the handlers below are tied to this new instance only.
        socket = RoomSocketClient(url)
        socket.namespace.on(Socket.EVENT_CONNECT, FirstArgListener(ConnectedHandler(this)))
        socket.namespace.on(Socket.EVENT_DISCONNECT, FirstArgListener(DisconnectedHandler(this)))
        socket.namespace.on(Socket.EVENT_CONNECT_ERROR, FirstArgListener(ConnectionErrorHandler))
        // Reconnect and reconnect-attempt events come from the manager returned by io(), not from
        // the namespace.
        socket.namespace.io().on("reconnect", FirstArgListener(SocketReconnectingHandler(this)))
        socket.namespace.io().on("reconnect_attempt", FirstArgListener(ReconnectAttemptHandler(this)))
        socket.namespace.on("ping", FirstArgListener(NoOpResultCallback))
        socket.namespace.on("pong", FirstArgListener(NoOpCallback))
        socket.namespace.on("message", FirstArgListener(NoOpListener))
        val handler = ResponseHandler(this)
        // Server messages on this channel go to ResponseHandler through EventListenerAdapter
        // rather than FirstArgListener.
        socket.namespace.on("event://server-simple-message", EventListenerAdapter(handler))
        return socket
    }

    /**
     * Does nothing before createSocket. The Disconnect packet is sent only while connected; the
     * manager closes once none of its namespaces is open.
     */
    fun disconnect() {
        if (::socket.isInitialized) {
            socket.namespace.disconnect()
        }
    }

    fun buildUrl(baseUrl: String, peerId: String, roomName: String, authToken: String): String {
        val queryParams: MutableMap<String, String> = HashMap()
        queryParams["roomURL"] = roomName
        queryParams["peerId"] = peerId
        queryParams["authToken"] = authToken
        queryParams["version"] = "0.5.0"
        val queryParamsFinal: Map<String, String> = HashMap(queryParams)
        // Values are appended exactly as given. Keys come in HashMap iteration order, not
        // insertion order, so with base "b" the result is "b?" followed by the four key=value
        // pairs in that order.
        val finalUrl = StringBuilder(baseUrl)
        if (queryParamsFinal.isNotEmpty()) {
            finalUrl.append("?")
            var index = 0
            for (key in queryParamsFinal.keys) {
                finalUrl.append(key).append("=").append(queryParamsFinal[key])
                // Puts "&" after every pair except the last, so there is no trailing separator.
                if (index < queryParamsFinal.keys.size - 1) {
                    finalUrl.append("&")
                }
                index++
            }
        }
        return finalUrl.toString()
    }
}
