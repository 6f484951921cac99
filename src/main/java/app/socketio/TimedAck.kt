package app.socketio

import io.socket.client.AckWithTimeout
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/**
 * Hands the ack's arguments, as JSON elements, to [callback]; when no ack came within
 * [timeoutMillis], it hands over [NO_ACK] instead.
 */
class TimedAck(private val callback: (Any?) -> Unit, timeoutMillis: Long) : AckWithTimeout(timeoutMillis) {
    override fun onSuccess(vararg args: Any?) = callback(jsonArgs(args))

    override fun onTimeout() = callback(arrayListOf<JsonElement>(JsonPrimitive(NO_ACK)))

    companion object {
        /** The reply that stands for a request the server did not ack. */
        const val NO_ACK = "NO ACK"
    }
}
