/*
 * One waiting-room request as reported by the server; the controller's sync matches entries by
 * userId.
 */
package waitlist

data class WaitlistedParticipant(
    val peerId: String,
    val userId: String,
    val displayName: String,
)
