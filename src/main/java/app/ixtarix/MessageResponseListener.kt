/*
 * One-shot listener: the first message whose id equals messageId unregisters it from that event
 * and completes the deferred, and messages with other ids are ignored.
 */
package app.ixtarix

import kotlinx.coroutines.CompletableDeferred
import socket.SocketMessage

class MessageResponseListener(
  private val messageId: String,
  private val client: Ixtarix,
  private val deferred: CompletableDeferred<SocketMessage>
) : SocketEventListener {
  override fun onEventReceived(event: Int, message: SocketMessage) {
    if (messageId == message.id) {
      client.removeEventListener(event, this)
      deferred.complete(message)
    }
  }
}
