/*
 * Starts or stops the SFU helper held by the controller, choosing by the controller's useSfu flag.
 */
package app.controllers

import app.media.SfuStarter
import app.media.SfuStopper

internal class InitMeetingSfuAction(private val controller: Controller) {

    suspend fun run() {
        // _sfuUtils must implement SfuStopper when useSfu is false and SfuStarter when it is true,
        // or the cast throws ClassCastException.
        if (!controller.useSfu) {
            (controller._sfuUtils as SfuStopper).stop()
        } else {
            (controller._sfuUtils as SfuStarter).start(controller)
        }
    }
}
