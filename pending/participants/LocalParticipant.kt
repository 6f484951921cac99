package participants

import app.controllers.ParticipantController
import app.feature.ParticipantFlags
import app.permissions2.SelfPermissions
import host.HostController

/**
 * The local participant: a Participant that also holds its own permissions and waiting-room
 * status. The properties overridden here hold the same values the base constructor receives.
 */
class LocalPeer internal constructor(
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
    var permissions: SelfPermissions,
) : Participant(id, userId, name, picture, isHost, customParticipantId, flags, presetName,
                participantController, _hostController) {

    var waitlistStatus: WaitlistStatus = WaitlistStatus.NONE

    /** The participant map, plus the permissions under "selfPermissions". */
    override fun toMap(): HashMap<String, Any?> {
        val result = super.toMap()
        result["selfPermissions"] = permissions.toMap()
        return result
    }
}
