package app.socketio

import io.socket.client.Ack
import io.socket.emitter.Emitter
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import org.json.JSONArray
import org.json.JSONObject

/**
 * Hands a Socket.IO event to [handler] as (arguments as an ArrayList of JSON elements, ack
 * function); the ack function answers the server when the event asked for an ack, else does
 * nothing.
 */
class EventListenerAdapter(private val handler: (Any?, Any?) -> Unit) : Emitter.Listener {
    override fun call(vararg args: Any?) {
        val ack = args.lastOrNull() as? Ack
        val data = jsonArgs(if (ack != null) args.copyOfRange(0, args.size - 1) else args)
        handler(data, { reply: Any? -> ack?.call(reply) })
    }
}

/** The Socket.IO client's arguments (strings, numbers, org.json values) as JSON elements. */
fun jsonArgs(args: Array<out Any?>): ArrayList<JsonElement> =
    args.mapTo(ArrayList()) { arg ->
        when (arg) {
            null, JSONObject.NULL -> JsonNull
            is String -> JsonPrimitive(arg)
            is Number -> JsonPrimitive(arg)
            is Boolean -> JsonPrimitive(arg)
            is JSONObject, is JSONArray -> Json.parseToJsonElement(arg.toString())
            else -> JsonPrimitive(arg.toString())
        }
    }
