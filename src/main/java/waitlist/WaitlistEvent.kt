/*
 * Host-side waitlist events: either a full waitlist snapshot or the id of a peer that joined.
 */
package waitlist

sealed interface WaitlistEvent {

    data class WaitlistUpdated(
        val waitlist: List<WaitlistedParticipant>
    ) : WaitlistEvent

    data class PeerJoinedMeeting(
        val peerId: String
    ) : WaitlistEvent
}
