// Stand-in for the Flutter engine's messenger between the platform and Dart
// (io.flutter.embedding.engine.dart), which no Maven registry serves. This object is the platform
// end that plug-ins are attached with; [dart] is the Dart end that a test or the example uses to
// play the Dart side. A message sent on one end reaches the handler set on the other end, on the
// sender's thread.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

class DartMessenger : BinaryMessenger {
    private val platformHandlers = ConcurrentHashMap<String, BinaryMessenger.BinaryMessageHandler>()
    private val dartHandlers = ConcurrentHashMap<String, BinaryMessenger.BinaryMessageHandler>()

    /** The Dart end. */
    val dart: BinaryMessenger = End(own = dartHandlers, peer = platformHandlers)
    private val platform = End(own = platformHandlers, peer = dartHandlers)

    override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) =
        platform.send(channel, message, callback)

    override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) =
        platform.setMessageHandler(channel, handler)

    private class End(
        private val own: MutableMap<String, BinaryMessenger.BinaryMessageHandler>,
        private val peer: Map<String, BinaryMessenger.BinaryMessageHandler>,
    ) : BinaryMessenger {
        override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) {
            val handler = peer[channel]
            if (handler == null) {
                callback?.reply(null)
                return
            }
            handler.onMessage(message) { reply -> callback?.reply(reply) }
        }

        override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {
            if (handler == null) own.remove(channel) else own[channel] = handler
        }
    }
}
