/*
 * Stops the controller's media state when meeting initialisation finishes, and suspends until that
 * stop returns.
 */
package app.controllers

internal class InitMeetingFinishAction(private val controller: Controller) {
    suspend fun run() {
        controller.controllerContainer.mediaState.stop()
    }
}
