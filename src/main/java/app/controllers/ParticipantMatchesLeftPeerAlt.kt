/*
 * Returns true for a participant whose id equals the peer-left model's id, which is read on each
 * call.
 */
package app.controllers

import participants.Participant
import socket.events.inbound.WebSocketPeerLeftModel

class ParticipantMatchesLeftPeerAlt(private val model: WebSocketPeerLeftModel) : (Participant) -> Boolean {
    override fun invoke(it: Participant): Boolean {
        return it.id == model.id
    }
}
