/*
 * Sends the closed producer's id from a socket event to the room's media state. This happens only
 * when that state is a ProducerMediaState; otherwise the event is ignored.
 */
package app.controllers

import app.media.ProducerMediaState
import app.realtime.WebSocketEventHandler
import socket.events.Event
import socket.events.inbound.WebSocketProducerClosedModel

internal class ProducerClosedEventHandler(private val room: ListenerHub) : WebSocketEventHandler {

  override suspend fun handle(event: Event) {
    val mediaState = room.mediaState
    if (mediaState is ProducerMediaState) {
      val producerId = (event.payload as WebSocketProducerClosedModel).id
      mediaState.onProducerClosed(producerId)
    }
  }
}
