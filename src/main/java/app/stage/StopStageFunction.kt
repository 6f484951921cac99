/*
 * Reusable event action that tells a HiveController to stop the stage.
 */
package app.stage

import db.HiveController

object StopStageFunction : Function1<HiveController, Unit> {
  override fun invoke(controller: HiveController) {
    controller.stopStage()
  }
}
