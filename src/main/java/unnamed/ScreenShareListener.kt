package unnamed

import participants.ParticipantListener
import participants.Participant

class ScreenShareListener(val view: ScreenShareView) : ParticipantListener {

    override fun onPinned() {}

    override fun onUnpinned() {}

    override fun onUpdate(participant: Participant) {}

    /**
     * Redraws the view's own participant when sharing starts, not a participant passed in.
     */
    override fun onScreenShareStarted() {
        view.updateScreenShare(view.participant)
    }

    override fun onVideoUpdate(isEnabled: Boolean) {}

    override fun onAudioUpdate(isEnabled: Boolean) {}

    /**
     * Detaches when the share ends, so the participant no longer holds this listener or its view.
     */
    override fun onScreenShareEnded() {
        view.participant.removeParticipantUpdateListener(this)
    }

}
