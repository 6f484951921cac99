/*
 * Leaves the room on the client's scope and returns before leaving finishes.
 */
package app.core

import kotlinx.coroutines.launch

fun DyteClientContext.leaveRoom() {
    scope.launch {
        client.leaveRoom()
    }
}
