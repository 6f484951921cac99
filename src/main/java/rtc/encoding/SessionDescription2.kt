package rtc.encoding

import io.webrtc.SessionDescription

/** The kind of a session description. */
enum class SdpType {
    Offer, Pranswer, Answer, Rollback;

    companion object {
        /** The type written in lower case: "offer", "pranswer", "answer" or "rollback". */
        fun fromString(type: String): SdpType = entries.first { it.name.equals(type, ignoreCase = true) }
    }
}

/** An offer or answer and its SDP text. */
class SessionDescription2(val type: SdpType, val sdp: String) {
    val description: String get() = sdp

    val native: SessionDescription
        get() = SessionDescription(SessionDescription.Type.fromCanonicalForm(type.name.lowercase()), sdp)
}

fun SessionDescription.toRtcSessionDescription(): SessionDescription2 =
    SessionDescription2(SdpType.fromString(type.canonicalForm()), description)
