/*
 * Delivers one received binary frame. Its raw bytes go to the listener's onConnected as a
 * BinaryMessage and the decoded SocketMessage goes to onFrame. Then every SocketEventListener
 * registered for the message's event in client.listeners is called through a ListenerInvoker.
 */
package app.ixtarix

import io.ktor.websocket.Frame
import io.ktor.websocket.readBytes
import kotlin.concurrent.withLock
import socket.SocketMessage

class BinaryDispatch(
  private val listener: IxtarixListener?,
  private val client: Ixtarix,
  private val frame: Frame.Binary,
  private val message: SocketMessage
) : () -> Unit {
  override fun invoke() {
    listener?.onConnected(
      client,
      Message.BinaryMessage(
        frame.readBytes()
      )
    )
    listener?.onFrame(client, message)
    val event = message.event
    val invoker = ListenerInvoker(client, message)
    val registry = client.listeners
    // copy the listeners of this event under the lock, then notify them outside of it
    val eventListeners = registry.lock.withLock {
      registry.listenersByEvent[event]?.toList()
    }
    eventListeners?.forEach {
      try {
        invoker(it)
      } catch (e: Exception) {
        registry.logger?.warn("Ixtarix::error in listener of event $event::${e.message}")
      }
    }
  }
}
