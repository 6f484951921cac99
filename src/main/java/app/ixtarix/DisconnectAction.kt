/*
 * Callable that calls onClosed on the client's own listener, if one is set.
 */
package app.ixtarix

class DisconnectAction(
  private val client: Ixtarix
) : () -> Unit {
  override fun invoke() {
    client.listener?.onClosed(client)
  }
}
