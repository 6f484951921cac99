/*
 * Applies a server mute to the local peer. When the event's peer id matches, audio is disabled,
 * every consumer receives onAudioUpdate(false), and the registry is told the participant changed.
 */
package app.controllers

import app.realtime.WebSocketEventHandler
import db.ChatEventsConsumer
import socket.events.Event
import socket.events.inbound.WebSocketPeerMuteModel

internal class PeerMuteEventHandler(private val room: ListenerHub) : WebSocketEventHandler {

  override suspend fun handle(event: Event) {
    // The cast throws if the payload is any other model.
    val eventData = event.payload as WebSocketPeerMuteModel
    val localPeer = room.localPeer

    if (eventData.peerId == localPeer.peerId) {
      localPeer.setAudioEnabled(false)

      room.emitEvent(SetMutedTrueAction)
      room.peerRegistry.notifyParticipantUpdated(localPeer)
    }
  }

  private object SetMutedTrueAction : (ChatEventsConsumer) -> Unit {
    override fun invoke(consumer: ChatEventsConsumer) {
      consumer.onAudioUpdate(false)
    }
  }
}
