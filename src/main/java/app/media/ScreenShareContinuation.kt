package app.media

import app.controllers.ListenerHub
import kotlinx.coroutines.CoroutineScope

/**
 * Starts the screen share once the capture permission has been granted.
 */
internal class ScreenShareContinuation(
    private val host: ListenerHub
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        host.controllerContainer.eventBus.startShareScreen()
    }
}
