/*
 * Callable that forwards the stored exception to the listener's onError when a listener is given.
 */
package app.ixtarix

class ErrorNotifier(
  private val listener: IxtarixListener?,
  private val client: Ixtarix,
  private val error: Exception
) : () -> Unit {
  override fun invoke() {
    listener?.onError(client, error)
  }
}
