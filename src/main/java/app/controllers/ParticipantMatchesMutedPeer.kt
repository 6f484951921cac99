/*
 * Predicate that matches participants by comparing their id with the mute model's peerId field
 * rather than an id field.
 */
package app.controllers

import participants.Participant
import socket.events.inbound.WebSocketPeerMuteModel

class ParticipantMatchesMutedPeer(private val model: WebSocketPeerMuteModel) :
    (Participant) -> Boolean {
    override fun invoke(it: Participant): Boolean {
        return it.id == model.peerId
    }
}
