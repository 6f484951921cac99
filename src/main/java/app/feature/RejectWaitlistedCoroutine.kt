package app.feature

/**
 * Decline a waitlisted participant trying to get access to the room.
 */
internal suspend fun WaitlistPlugin.rejectWaitListedRequest() {
    // Mirrors the accept path, passing this plugin to the controller.
    waitlistController.rejectWaitlisted(this)
}
