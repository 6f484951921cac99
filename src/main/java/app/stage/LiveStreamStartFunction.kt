/*
 * Reusable event action that tells a HiveController to start the stage.
 */
package app.stage

import db.HiveController

object LiveStreamStartFunction : Function1<HiveController, Unit> {
  override fun invoke(controller: HiveController) {
    controller.startStage()
  }
}
