/*
 * Force-closes a socket: reports the close as "forced close", then closes its transport if one
 * exists.
 */
package engineio.packet

import engineio.EngineLogger

class SocketCloseAction(private val socket: EngineSocket) : () -> Unit {

    override fun invoke() {
        socket.onClose("forced close", "")
        EngineLogger.debug("socket closing - telling transport to close")
        socket.transport?.close()
    }
}
