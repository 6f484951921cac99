/*
 * Runs the action at most once per flag holder. A throwing action leaves the flag unset.
 */
package app.controllers

internal class RunOnceAction(
  private val flagHolder: PeerConsumerList,
  private val action: () -> Unit
) : () -> Unit {

  override fun invoke() {
    if (flagHolder.isActive) {
      return
    }

    action()
    flagHolder.isActive = true
  }
}
