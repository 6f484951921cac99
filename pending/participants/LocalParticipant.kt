package participants

import app.controllers.ParticipantController
import app.feature.ParticipantFlags
import app.permissions2.SelfPermissions
import host.HostController

/**
 * Adds no behaviour: every argument goes unchanged to Participant, and the overridden properties
 * hold the same values the base constructor receives.
 */
class LocalParticipant(
    override val id: String,
    override val userId: String,
    override val name: String,
    override val picture: String?,
    override val isHost: Boolean,
    override val customParticipantId: String?,
    override val flags: ParticipantFlags,
    override val presetName: String,
    participantController: ParticipantController,
    _hostController: HostController,
    _selfPermissions: SelfPermissions,
) : Participant(id, userId, name, picture, isHost, customParticipantId, flags, presetName,
                participantController, _hostController, _selfPermissions)
