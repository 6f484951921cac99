/*
 * Action that pushes the participant's audioEnabled flag to a listener, read at the moment it is
 * invoked.
 */
package app.controllers

import app.feature.DyteMeetingParticipant
import participants.ParticipantListener

internal class RoomConfigAction(private val room: DyteMeetingParticipant) : (ParticipantListener) -> Unit {
    override fun invoke(listener: ParticipantListener) =
        listener.onAudioUpdate(room.audioEnabled)
}
