/*
 * Function object that calls a SocketEventListener with the stored message's event number and the
 * message itself.
 */
package app.ixtarix

import socket.SocketMessage

class ListenerInvoker(
  client: Ixtarix,
  val message: SocketMessage
) : (SocketEventListener) -> Unit {
  override fun invoke(listener: SocketEventListener) =
    listener.onEventReceived(message.event, message)
}
