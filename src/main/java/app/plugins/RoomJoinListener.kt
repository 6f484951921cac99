/*
 * Relays only the room-joined callback to the attached handler and ignores every other room
 * lifecycle callback. Detaching clears the handler, so later joins are dropped.
 */
package app.plugins

import app.events2.ControllerListener
import outbound.WebSocketJoinRoomModel

class RoomJoinListener(
): RoomEventsListener, ControllerListener {
    var controller: RoomJoinedHandler? = null
    override fun onRoomInitStarted() {
    }

    override fun onRoomInitCompleted() {
    }

    override fun onRoomInitFailed() {
    }

    override fun onRoomJoinStarted() {
    }

    override fun onRoomJoinFailed() {
    }

    override fun onRoomLeaveStarted() {
    }

    override fun onRoomLeft() {
    }

    override fun onRoomReconnected() {
    }

    override fun onRoomJoined(webSocketJoinRoomModel: WebSocketJoinRoomModel) {
        // Does nothing when no handler has been attached or after detach.
        controller?.onRoomJoined()
    }

    override fun detach() {
        controller = null
    }
}
