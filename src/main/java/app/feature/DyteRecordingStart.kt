/*
 * Starts a recording by calling start on the recording's controller, suspending until it returns.
 */
package app.feature

class DyteRecordingStart(private val recording : DyteRecording) {
    suspend operator fun invoke() {
        recording.controller.start()
    }
}
