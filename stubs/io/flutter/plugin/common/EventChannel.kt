// Stand-in for the Flutter engine's EventChannel (io.flutter.plugin.common), which no Maven registry
// serves. As in Flutter, the Dart end starts the stream with a "listen" call on the channel and
// ends it with "cancel"; the platform's events come back as messages on the same channel, encoded
// like MethodChannel's replies. [receiveBroadcastStream] is the Dart end's call, for the messenger's
// Dart end (DartMessenger.dart).
package io.flutter.plugin.common

import java.nio.ByteBuffer

class EventChannel(private val messenger: BinaryMessenger, val name: String) {

    interface StreamHandler {
        fun onListen(arguments: Any?, events: EventSink)

        fun onCancel(arguments: Any?)
    }

    interface EventSink {
        fun success(event: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun endOfStream()
    }

    fun setStreamHandler(handler: StreamHandler?) {
        val calls = MethodChannel(messenger, name)
        calls.setMethodCallHandler(handler?.let { h ->
            MethodChannel.MethodCallHandler { call, result ->
                when (call.method) {
                    "listen" -> h.onListen(call.arguments, object : EventSink {
                        override fun success(event: Any?) = deliver(MethodChannel.encode(listOf("success", event)))

                        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                            deliver(MethodChannel.encode(listOf("error", errorCode, errorMessage, errorDetails)))

                        override fun endOfStream() = deliver(null)
                    })
                    "cancel" -> h.onCancel(call.arguments)
                    else -> return@MethodCallHandler result.notImplemented()
                }
                result.success(null)
            }
        })
    }

    private fun deliver(message: ByteBuffer?) = messenger.send(name, message, null)

    /** The Dart end: starts the stream; each event, or the error code of an error event, reaches [onEvent]. */
    fun receiveBroadcastStream(arguments: Any? = null, onEvent: (Any?) -> Unit) {
        messenger.setMessageHandler(name) { message, reply ->
            val envelope = MethodChannel.decode(message) as List<*>?
            if (envelope != null) onEvent(envelope[1])
            reply.reply(null)
        }
        MethodChannel(messenger, name).invokeMethod("listen", arguments)
    }
}
