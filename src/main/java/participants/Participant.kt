package participants

import app.controllers.ParticipantController
import app.feature.DyteMeetingParticipant
import app.feature.ParticipantFlags
import host.HostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import rtc.encoding.ScreenShareTracks

/**
 * A participant of the meeting: who it is, its video and screen-share tracks, and the host actions
 * on it. Its listeners are kept by the participant controller under its id.
 */
open class Participant internal constructor(
    id: String,
    userId: String,
    name: String,
    picture: String?,
    isHost: Boolean,
    clientSpecificId: String?,
    flags: ParticipantFlags,
    presetName: String,
    participantController: ParticipantController,
    internal val hostController: HostController,
) : DyteMeetingParticipant(
    id, userId, name, picture, isHost, clientSpecificId, flags, presetName, participantController,
) {
    /** The id the client gave this participant; the room sends it as the client-specific id. */
    open val customParticipantId: String?
        get() = clientSpecificId

    /** The peer id of this participant in the room; the same as [id]. */
    val peerId: String
        get() = id

    var videoTrack: ScreenShareTracks? = null
    var screenShareTrack: ScreenShareTracks? = null

    /** The participant controller's scope, on which the host actions below run. */
    val scope: CoroutineScope
        get() = participantController.scope

    /** Calls [event] on each listener added for this participant. */
    fun emitEvent(event: (ParticipantListener) -> Unit) {
        participantController.participantUpdateListeners.listenersOf(id).forEach(event)
    }

    /** Turns off this participant's microphone; runs on [scope] and returns at once. */
    open fun disableAudio() {
        scope.launch { hostController.muteAudio(id) }
    }

    /** Turns off this participant's camera; runs on [scope] and returns at once. */
    open fun disableVideo() {
        scope.launch { hostController.muteVideo(id) }
    }

    suspend fun pin() = hostController.pinPeer(id)

    suspend fun unpin() = hostController.unpinPeer()

    suspend fun kick() = hostController.kickPeer(id)
}
