/*
 * Callable that calls onReconnecting on the client's listener, passing client.event.
 */
package app.ixtarix

class ReconnectAction(
  private val client: Ixtarix
) : () -> Unit {
  override fun invoke() {
    client.listener?.onReconnecting(client, client.event)
  }
}
