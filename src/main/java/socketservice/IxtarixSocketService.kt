/*
 * Wraps one socket client whose URL is fixed when the service is built. It keeps per-event message
 * listeners and state listeners, which the connect extension reads. Requests and sends run on the
 * IO dispatcher. Each request gets a generated id when the caller passes none. Failures are mostly
 * logged rather than thrown: only a response timeout raises SocketServiceException. clear empties
 * every listener collection, including the client's own, but leaves the connection open until
 * disconnect is called.
 */
package socketservice

import app.observability.DyteLogger
import app.ixtarix.IxtarixConfiguration
import app.ixtarix.ConnectionResult
import app.ixtarix.Result
import app.ixtarix.Ixtarix
import app.ixtarix.logging.Logger2
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class IxtarixSocketService(
    baseDomain: String,
    var peerId: String,
    private val roomId: String?,
    private val authToken: String,
    private val useMediaV2: Boolean,
    options: IxtarixConfiguration = IxtarixConfiguration(),
) : SocketService {

    companion object {
        private const val ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyz"
        /**
         * Each suffix draws 5 characters from 36, so there are 36^5 = 60,466,176 possible suffixes
         * per peer id.
         */
        private const val RANDOM_ID_LENGTH = 5

        /** System property with the scheme and host of the socket service, e.g. ws://127.0.0.1:8080. */
        const val URL_SETTING = "socketservice.url"
    }

    internal val workContext = Dispatchers.IO
    /**
     * Maps an event id to the listeners for that event. Because a set is used, registering the
     * same listener twice has no extra effect.
     */
    internal val listeners = HashMap<Int, MutableSet<MessageListener>>()
    internal val stateListeners = mutableSetOf<RoomStateListener>()

    /** [listener] hears each state change of the connection. */
    fun addStateListener(listener: RoomStateListener) {
        stateListeners.add(listener)
    }

    private val socketHost = System.getProperty(URL_SETTING) ?: "wss://socket-edge.$baseDomain"

    /**
     * The URL is built once here, so a later change to peerId affects generated request ids but
     * not the connected URL.
     */
    var client = Ixtarix(
        url = Util.buildUrl(socketHost, peerId, roomId, authToken, useMediaV2),
        options = options
    )

    fun clear() {
        DyteLogger.logInfo("IxtarixSocketService::clear::")
        listeners.clear()
        stateListeners.clear()
        client.listeners.clear()
    }

    suspend fun disconnect() {
        DyteLogger.logInfo("IxtarixSocketService::disconnect::")
        withContext(workContext) {
            client.disconnect()
        }
    }

    /**
     * Timeout throws with the waited milliseconds. Closed and Failure return null, which the
     * caller sees the same way as a success without a payload.
     */
    override suspend fun requestResponse(event: Int, id: String?, payload: ByteArray?): ByteArray? =
        withContext(workContext) {
            val requestId = id ?: Util.generateId(peerId)
            when (val result = client.requestResponse(event, requestId, payload)) {
                is Result.Success -> result.value.payload?.toByteArray()
                is Result.Failure -> {
                    val reason = result.reason
                    DyteLogger.logErrorMessage("SocketService::requestResponse event $event::failure $reason")
                    when (reason) {
                        is ConnectionResult.Timeout -> throw SocketServiceException("SocketService response timeout after ${reason.durationMillis}ms")
                        is ConnectionResult.Closed -> null
                        is ConnectionResult.Failure -> null
                    }
                }
            }
        }

    /**
     * Nothing is returned or thrown on failure; the reason is only logged.
     */
    override suspend fun send(event: Int, id: String?, payload: ByteArray?) {
        withContext(workContext) {
            val requestId = id ?: Util.generateId(peerId)
            when (val result = client.sendRequest(event, requestId, payload)) {
                is Result.Success -> Unit
                is Result.Failure -> DyteLogger.logErrorMessage("SocketService::send event $event::failed ${result.reason}")
            }
        }
    }

    /**
     * The set for an event is created on its first listener.
     */
    override fun addListener(event: Int, listener: MessageListener) {
        val listenerSet = listeners[event]
        if (listenerSet == null) {
            listeners[event] = mutableSetOf(listener)
        } else {
            listenerSet.add(listener)
        }
    }

    override fun removeListener(event: Int, listener: MessageListener) {
        listeners[event]?.remove(listener)
    }

    object Util {

        /**
         * Values are inserted into the query as given. A null roomId appears as the text null,
         * because a string template prints null that way.
         */
        fun buildUrl(
            host: String,
            peerId: String,
            roomId: String?,
            authToken: String,
            useMediaV2: Boolean
        ): String {
            return "$host/ws?roomID=$roomId&peerID=$peerId&authToken=$authToken&useMediaV2=$useMediaV2&ping=true"
        }

        // Request id: the peer id followed by a short random suffix
        fun generateId(peerId: String): String {
            var str = StringBuilder()
            repeat(RANDOM_ID_LENGTH) {
                str.append(
                    ALPHABET[Random.nextInt(ALPHABET.length)]
                )
            }
            return "$peerId-$str"
        }
    }

    /**
     * Forwards the socket library's Logger2 messages to DyteLogger at the matching levels, and
     * logs a fixed line when a disconnect is detected.
     */
    object LoggingListener : Logger2 {

        override fun error(message: String) {
            DyteLogger.logError(message)
        }

        override fun warn(message: String) {
            DyteLogger.logWarn(message)
        }

        override fun info(message: String) {
            DyteLogger.logInfo(message)
        }

        override fun onDisconnectDetected() {
            DyteLogger.logInfo("Ixtarix: Detected disconnection! Trying to reconnect..")
        }
    }
}
