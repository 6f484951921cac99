package participants

import app.controllers.ListenerHub
import app.controllers.ParticipantController
import app.feature.ParticipantFlags
import app.permissions2.SelfPermissions
import host.HostController
import kotlinx.coroutines.launch

/**
 * The local participant: a Participant that also holds its own permissions and waiting-room
 * status. The properties overridden here hold the same values the base constructor receives.
 */
class LocalPeer internal constructor(
    override val id: String,
    override val userId: String,
    override var name: String,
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

    /** The self controller, which runs this peer's own media; the session sets it. */
    internal lateinit var selfController: ListenerHub

    /** Turns the own microphone off (no host mute of the self). */
    override fun disableAudio() {
        scope.launch { if (audioEnabled) selfController.toggleAudio() }
    }

    /** Turns the own camera off. */
    override fun disableVideo() {
        scope.launch { if (videoEnabled) selfController.toggleVideo() }
    }

    /** Stops producing the local tracks, as when the self leaves the stage. */
    suspend fun stopMedia() = selfController.stopPresenting()

    /** The local audio and video count as off. */
    fun resetMedia() {
        if (audioEnabled) setAudioEnabled(false)
        if (videoEnabled) setVideoEnabled(false)
    }

    fun disableScreenShare() {
        scope.launch { selfController.stopScreenShare() }
    }

    /** The participant map, plus the permissions under "selfPermissions". */
    override fun toMap(): HashMap<String, Any?> {
        val result = super.toMap()
        result["selfPermissions"] = permissions.toMap()
        return result
    }
}
