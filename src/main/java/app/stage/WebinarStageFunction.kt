/*
 * Reusable event action for webinars that tells a HiveController to start the stage.
 */
package app.stage

import db.HiveController

object WebinarStageFunction : Function1<HiveController, Unit> {
  override fun invoke(controller: HiveController) {
    controller.startStage()
  }
}
