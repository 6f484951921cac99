package app.core

import app.observability.DyteLogger
import kotlinx.coroutines.launch

// Failures while releasing are logged instead of being rethrown.
fun DyteClientContext.release(onSuccess: () -> Unit, onFailure: (ErrorDetails) -> Unit) {
    scope.launch {
        try {
            // Exceptions thrown out of release are only logged; onFailure is not called for them.
            client.release(onSuccess, onFailure)
        } catch (exception: Exception) {
            DyteLogger.logException("DyteMeeting::release_error", exception)
        }
    }
}
