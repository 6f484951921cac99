package app.controllers

data class MeetingInfo(
    val authToken: String,
    val config: MeetingConfig,
    val baseUrl: String
) {
    /**
     * These body properties are outside equals, hashCode and copy; only the three constructor
     * values take part.
     */
    var isActive: Boolean = false
    var meetingId: String? = null
    var roomName: String? = null
    var participantName: String? = null
    var sessionToken: String? = null
    var hasMeetingId: Boolean = false
    var title: String? = null
    var startedAt: String? = null
    /** The local peer's id, the participant id the REST API gives for the token. */
    var peerId: String? = null
}
