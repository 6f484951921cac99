package app.feature

/**
 * Approve a waitlisted participant trying to get access to the room.
 */
internal suspend fun WaitlistPlugin.acceptWaitListedRequest() {
    // Hands this plugin itself to the controller; nothing else happens here.
    waitlistController.acceptWaitlisted(this)
}
