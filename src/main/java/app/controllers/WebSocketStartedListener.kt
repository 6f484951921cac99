/*
 * Reacts to the presenting-started event by opening a send transport through
 * connectToMediaProduction, then requests a self-audio unmute when audio is enabled and the
 * recording controller reports no active media.
 */
package app.controllers

import app.realtime.WebSocketEventHandler
import app.realtime.types.WebSocketActionType
import socket.events.Event

internal class WebSocketStartedListener(private val controller: RoomNodeController): WebSocketEventHandler {
    override suspend fun handle(message: Event) {
        controller.connectToMediaProduction()
        if (controller.controllerContainer.roomConfig.localPeer.audioEnabled) {
            if(!controller.controllerContainer.recordingController.isMediaActive()) {
                controller.controllerContainer.mediaSettings.sendMessage(WebSocketActionType.UN_MUTE_SELF_AUDIO, null)
            }
        }
    }
}
