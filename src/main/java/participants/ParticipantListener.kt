package participants

/**
 * Listens to the updates of one participant; added with
 * [app.feature.DyteMeetingParticipant.addParticipantUpdateListener].
 */
interface ParticipantListener {
    fun onAudioUpdate(isEnabled: Boolean)

    fun onVideoUpdate(isEnabled: Boolean)

    fun onPinned()

    fun onUnpinned()

    fun onScreenShareStarted()

    fun onScreenShareEnded()

    fun onUpdate(participant: Participant)
}
