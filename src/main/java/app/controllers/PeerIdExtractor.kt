/*
 * Maps a participant to its id, returned as a nullable Any.
 */
package app.controllers

import participants.Participant

object PeerIdExtractor : (Participant) -> Any?
{
    override fun invoke(participant: Participant): Any?
    {
        return participant.id
    }
}
