/*
 * Reusable event action that sends a ControllerListener its onStageStatusD callback.
 */
package app.stage

import app.events2.ControllerListener

object LiveStreamStopFunction : Function1<ControllerListener, Unit> {
  override fun invoke(listener: ControllerListener) {
    listener.onStageStatusD()
  }
}
