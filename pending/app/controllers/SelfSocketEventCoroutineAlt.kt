/*
 * Disposes the hub's media subscription, if there is one, then calls switchSocketState with true.
 */
package app.controllers

class SelfSocketEventCoroutineAlt(private val controller: ListenerHub) {
    suspend fun run() {
        controller.mediaSubscription?.dispose()
        controller.switchSocketState(true)
    }
}
