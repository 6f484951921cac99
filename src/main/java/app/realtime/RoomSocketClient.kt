package app.realtime

import app.socketio.TimedAck
import io.socket.client.IO
import io.socket.client.Socket
import kotlin.coroutines.suspendCoroutine

/**
 * Socket client that sends messages on the `event://send-message` channel and suspends until
 * the server acknowledges.
 *
 * @param sessionId The socket URL; its path selects the namespace and its query is sent along.
 */
class RoomSocketClient(sessionId: String) {

    /** The socket for the namespace of the URL. */
    val namespace: Socket

    /** How long [send] waits for the server's acknowledgement before it returns "NO ACK". */
    var ackTimeoutMillis: Long = 20_000

    init {
        val options = IO.Options()
        options.reconnectionAttempts = 100
        // Reuses the cached manager for this server unless it already holds this namespace. The
        // namespace is the URL's path ("/" when there is none); the query is sent along.
        namespace = IO.socket(sessionId, options)
    }

    /**
     * Emits [message] on the `event://send-message` channel and suspends the calling coroutine
     * until the server acknowledgment arrives.
     *
     * Returns the string value of the first element in the acknowledgment array, or `""` if the
     * array is empty or the value can't be read, or "NO ACK" if none came within [ackTimeoutMillis].
     */
    suspend fun send(message: String): String =
        suspendCoroutine { continuation ->
            val args = arrayOf<Any>(message, ResponseCallback(continuation))
            val ack = args[1]
            // A trailing function argument is sent as the acknowledgement callback.
            if (ack is Function1<*, *>) {
                @Suppress("UNCHECKED_CAST")
                namespace.emit("event://send-message", args.copyOfRange(0, 1), TimedAck(ack as (Any?) -> Unit, ackTimeoutMillis))
            } else {
                namespace.emit("event://send-message", *args)
            }
        }
}
