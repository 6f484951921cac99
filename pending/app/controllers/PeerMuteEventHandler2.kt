/*
 * Reacts to a peer-mute event by muting the local peer only when the event names it, then
 * notifying chat listeners and the peer registry in that order.
 */
package app.controllers

import app.realtime.WebSocketEventHandler
import listeners.ChatEventsConsumer
import socket.events.Event
import socket.events.inbound.WebSocketPeerMuteModel

internal class PeerMuteEventHandler2(private val controller: ListenerHub) : WebSocketEventHandler {
    override suspend fun handle(event: Event) {
        val payload = event.payload as WebSocketPeerMuteModel
        val self = controller.localPeer
        // Events naming any other peer fall through with no effect.
        if (payload.peerId == self.id) {
            self.setAudioEnabled(false)
            controller.emitEvent(DisableFlagAction)
            controller.peerRegistry.notifyParticipantUpdated(self)
        }
    }

    private object DisableFlagAction : (ChatEventsConsumer) -> Unit {
        override fun invoke(listener: ChatEventsConsumer) = listener.onAudioUpdate(false)
    }
}
