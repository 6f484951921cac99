/*
 * Tests whether a participant's id equals the peerId taken from the peer-mute socket model on each
 * call.
 */
package app.controllers

import participants.Participant
import socket.events.inbound.WebSocketPeerMuteModel

class ParticipantMatchesMutedPeerCopy(private val model: WebSocketPeerMuteModel) :
    (Participant) -> Boolean {
    override fun invoke(it: Participant): Boolean {
        return it.id == model.peerId
    }
}
