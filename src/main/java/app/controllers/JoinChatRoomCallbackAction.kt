/*
 * Wraps a no-argument callback so that it can be run as a suspending action.
 */
package app.controllers

internal class JoinChatRoomCallbackAction(private val callback: () -> Unit) {
    suspend fun run() = callback.invoke()
}
