/*
 * Predicate that matches a participant whose id equals the id carried by the peer-left socket
 * model.
 */
package app.controllers

import participants.Participant
import socket.events.inbound.WebSocketPeerLeftModel

class ParticipantMatchesLeftPeer(private val model: WebSocketPeerLeftModel) :
    (Participant) -> Boolean {
    override fun invoke(it: Participant): Boolean {
        return it.id == model.id
    }
}
