package db

import app.feature.WaitlistPlugin

/**
 * Hears the waiting room as a host sees it (app/events/WaitListEventListener, the Dart side,
 * implements it): a peer came to wait, was accepted or rejected, or stopped waiting.
 */
interface WaitListConsumer {
    fun onWaitListParticipantJoined(participant: WaitlistPlugin) {}
    fun onWaitListParticipantAccepted(participant: WaitlistPlugin) {}
    fun onWaitListParticipantRejected(participant: WaitlistPlugin) {}
    fun onWaitListParticipantClosed(participant: WaitlistPlugin) {}
}
