package app.feature

import app.controllers.ParticipantController
import kotlinx.coroutines.CoroutineScope
import waitlist.WaitlistController

/**
 * Models a waitlisted participant as a MeetingParticipant that also holds the waitlist controller
 * and a scope. It passes fixed null, false and empty-string arguments to the superclass and
 * overrides picture and client id to null and host status to false.
 */
class WaitlistPlugin internal constructor(
    override val id: String,
    override val userId: String,
    override val name: String,
    override val flags: ParticipantFlags,
    participantController: ParticipantController,
    internal val waitlistController: WaitlistController,
    internal val scope: CoroutineScope
) : MeetingParticipant(
    id,
    userId,
    name,
    null,
    false,
    null,
    flags,
    "",
    participantController,
) {
    override val picture: String? = null
    override val isHost: Boolean = false
    override val clientSpecificId: String? = null
}
