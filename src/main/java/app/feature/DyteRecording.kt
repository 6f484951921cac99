package app.feature

import app.controllers.RecordingController
import app.controllers.RecordingState
import kotlinx.coroutines.CoroutineScope

/**
 * The meeting recording as the bridge drives it: start and stop (launched on [scope]) and the
 * current state. Listeners are added to [controller].
 */
class DyteRecording internal constructor(val controller: RecordingController, val scope: CoroutineScope) {
    val state: RecordingState get() = controller.state

    suspend fun start() = DyteRecordingStart(this)()

    suspend fun stop() = DyteRecordingStop(this)()
}
