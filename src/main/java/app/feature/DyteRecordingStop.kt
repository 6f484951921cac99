/*
 * Stops a recording by calling stop on the recording's controller, suspending until it returns.
 */
package app.feature

class DyteRecordingStop(private val recording : DyteRecording) {
    suspend operator fun invoke() {
        recording.controller.stop()
    }
}
