/*
 * Implements ControllerListener with empty bodies, so each callback it overrides, onRoomJoined
 * included, does nothing.
 */
package app.controllers

import app.events2.ControllerListener
import outbound.WebSocketJoinRoomModel

internal class EmptyRoomEventListener : ControllerListener {
    override fun onEventB() {}
    override fun onEventH() {}
    override fun onEventI() {}
    override fun onEventB0() {}
    override fun onRoomJoined(webSocketJoinRoomModel: WebSocketJoinRoomModel) {}
    override fun onEventL0() {}
    override fun onEventV0() {}
    override fun onEventD1() {}
    override fun onEventJ() {}
}
