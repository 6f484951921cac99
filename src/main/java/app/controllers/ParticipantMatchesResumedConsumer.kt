/*
 * Predicate that is true when a participant's id equals the id field of the consumer-resumed
 * socket model.
 */
package app.controllers

import participants.Participant
import socket.events.inbound.WebSocketConsumerResumedModel

class ParticipantMatchesResumedConsumer(private val model: WebSocketConsumerResumedModel) :
    (Participant) -> Boolean {
    override fun invoke(it: Participant): Boolean {
        return it.id == model.id
    }
}
