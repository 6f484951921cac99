/*
 * Disposes the hub's media subscription, if there is one, then calls switchSocketState with false.
 */
package app.controllers

class SelfSocketEventCoroutine(private val controller: ListenerHub) {
    suspend fun run() {
        controller.mediaSubscription?.dispose()
        controller.switchSocketState(false)
    }
}
