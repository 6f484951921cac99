/*
 * Wraps a socket controller so its suspending initialize call runs on demand.
 */
package app.controllers

class SocketInitCoroutine(private val socketController: SocketController) {
    suspend fun run() {
        socketController.initialize()
    }
}
