/*
 * On the presenting-stopped event, clears presenting, screen share and the presenter in the room
 * config, in that order.
 */
package app.controllers

import app.realtime.WebSocketEventHandler
import socket.events.Event

internal class WebSocketStoppedListener(private val controller: RoomNodeController): WebSocketEventHandler {
    override suspend fun handle(message: Event) {
        controller.controllerContainer.roomConfig.stopPresenting()
        controller.controllerContainer.roomConfig.stopScreenShare()
        controller.controllerContainer.roomConfig.clearPresenter()
    }
}
