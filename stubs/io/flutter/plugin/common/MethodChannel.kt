// Stand-in for the Flutter engine's MethodChannel (io.flutter.plugin.common), which no Maven
// registry serves. Calls and replies travel over the BinaryMessenger, encoded with Java
// serialization of standard values (strings, numbers, booleans, lists, maps) in place of
// Flutter's StandardMethodCodec.
package io.flutter.plugin.common

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.nio.ByteBuffer

class MethodChannel(private val messenger: BinaryMessenger, val name: String) {

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMessageHandler(name, handler?.let { h ->
            BinaryMessenger.BinaryMessageHandler { message, reply ->
                val (method, arguments) = decode(message) as List<*>
                // Unlike Flutter, which catches a RuntimeException from the handler and replies
                // with an error envelope, this stub lets it propagate to the sender.
                h.onMethodCall(MethodCall(method as String, arguments), object : Result {
                    override fun success(result: Any?) = reply.reply(encode(listOf("success", result)))

                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                        reply.reply(encode(listOf("error", errorCode, errorMessage, errorDetails)))

                    override fun notImplemented() = reply.reply(null)
                })
            }
        })
    }

    @JvmOverloads
    fun invokeMethod(method: String, arguments: Any?, callback: Result? = null) {
        messenger.send(name, encode(listOf(method, arguments)), callback?.let { result ->
            BinaryMessenger.BinaryReply { reply ->
                val envelope = decode(reply) as List<*>?
                when (envelope?.get(0)) {
                    // An exception thrown by the callback also propagates here, whereas Flutter
                    // logs it.
                    null -> result.notImplemented()
                    "success" -> result.success(envelope[1])
                    else -> result.error(envelope[1] as String, envelope[2] as String?, envelope[3])
                }
            }
        })
    }

    internal companion object {
        fun encode(value: Any?): ByteBuffer {
            val bytes = ByteArrayOutputStream()
            ObjectOutputStream(bytes).use { it.writeObject(value) }
            return ByteBuffer.wrap(bytes.toByteArray())
        }

        fun decode(buffer: ByteBuffer?): Any? {
            if (buffer == null) return null
            val bytes = ByteArray(buffer.remaining()).also { buffer.get(it) }
            return ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() }
        }
    }
}
