package unnamed

import listeners.ParticipantListener
import participants.Participant

class ScreenShareListener(val view: ScreenShareView) : ParticipantListener {

    override fun onConnected() {}

    override fun onDisconnected() {}

    override fun onParticipantJoined(participant: Participant) {}

    /**
     * Redraws the view's own participant when sharing starts, not a participant passed in.
     */
    override fun onStarted() {
        view.updateScreenShare(view.participant)
    }

    override fun onVideoChanged(enabled: Boolean) {}

    override fun onAudioChanged(enabled: Boolean) {}

    /**
     * Detaches so the removed participant no longer holds this listener or its view.
     */
    override fun onRemoved() {
        view.participant.removeListener(this)
    }

}
