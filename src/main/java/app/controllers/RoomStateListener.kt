/*
 * Controller listener that reacts only to media requests: it launches a room join to connect media
 * and tears down the event bus to disconnect, each gated on the room config enabling media.
 */
package app.controllers

import app.events2.ControllerListener
import kotlinx.coroutines.launch
import participants.WaitlistStatus as WaitlistState
import outbound.WebSocketJoinRoomModel

internal class RoomStateListener(
    private val controller: RoomNodeController
) : ControllerListener {
    /**
     * The room and peer lifecycle callbacks do nothing in this listener.
     */
    override fun onRoomJoined(webSocketJoinRoomModel: WebSocketJoinRoomModel) = Unit
    override fun onPeerUpdated() = Unit
    override fun onPeerJoined() = Unit
    override fun onPeerLeft() = Unit
    override fun onRoomEnded() = Unit
    override fun onMediaReady() = Unit
    override fun onReconnect() = Unit

    override fun connectMediaIfNeeded() {
        val services = controller.services
        // A peer still on the waitlist does not get media connected, and neither does anyone when media is disabled.
        val isWaiting = services.getRoomConfig().room.waitlistStatus == WaitlistState.WAITING
        if (services.getRoomConfig().mediaEnabled && !isWaiting) {
            // The join runs asynchronously, so this returns before media is connected.
            controller.scope.launch { controller.joinRoom(null, null) }
        }
    }

    override fun disconnectMedia() {
        val services = controller.services
        if (services.getRoomConfig().mediaEnabled) {
            controller.scope.launch {
                // Bus teardown runs in order inside one coroutine: stop, then close transports,
                // then release.
                controller.services.getEventBus().stop()
                controller.services.getEventBus().closeTransports(null)
                controller.services.getEventBus().release()
            }
        }
    }
}
