package app.core

import kotlinx.coroutines.launch

/**
 * Joins the already initialized meeting.
 */
fun DyteClientContext.joinRoom() {
    scope.launch {
        // Both callbacks are null, so completion and errors are not reported here.
        client.joinInitializedRoom(null, null)
    }
}
