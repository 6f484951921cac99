package app.socketio

import io.socket.emitter.Emitter

/** Hands a Socket.IO event's first argument (or null) to [handler]. */
class FirstArgListener(private val handler: (Any?) -> Unit) : Emitter.Listener {
    override fun call(vararg args: Any?) = handler(args.firstOrNull())
}
