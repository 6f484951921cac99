/*
 * Reusable event action that tells a HiveController to clear its stage requests.
 */
package app.stage

import db.HiveController

object ClearStageRequestsFunction : Function1<HiveController, Unit> {
  override fun invoke(controller: HiveController) {
    controller.clearStageRequests()
  }
}
