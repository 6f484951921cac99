/*
 * Callable that passes the close reason's message text to the listener's onMessage; with a null
 * listener it does nothing.
 */
package app.ixtarix

import io.ktor.websocket.CloseReason

class CloseNotifier(
  private val listener: IxtarixListener?,
  private val client: Ixtarix,
  private val reason: CloseReason
) : () -> Unit {
  override fun invoke() {
    listener?.onMessage(client, reason.message)
  }
}
