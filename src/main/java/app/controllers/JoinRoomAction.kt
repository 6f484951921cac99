package app.controllers

import app.events2.ControllerListener

/**
 * Action that dispatches the join room event to a listener.
 */
internal class JoinRoomAction(
    private val controller: RoomNodeController,
) : (ControllerListener) -> Unit {

    override fun invoke(listener: ControllerListener) {
        // Reads controller.joinRoom on each invoke, not at construction time.
        listener.onRoomJoined(controller.joinRoom)
    }
}
