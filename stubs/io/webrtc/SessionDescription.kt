// Stand-in for WebRTC's SessionDescription, SdpObserver and IceCandidate (org.webrtc, here
// io.webrtc).
package io.webrtc

class SessionDescription(@JvmField val type: Type, @JvmField val description: String) {
    enum class Type {
        OFFER, PRANSWER, ANSWER, ROLLBACK;

        fun canonicalForm(): String = name.lowercase()

        companion object {
            @JvmStatic
            fun fromCanonicalForm(canonical: String): Type = valueOf(canonical.uppercase())
        }
    }
}

interface SdpObserver {
    fun onCreateSuccess(sdp: SessionDescription)
    fun onSetSuccess()
    fun onCreateFailure(error: String)
    fun onSetFailure(error: String)
}

class IceCandidate(@JvmField val sdpMid: String?, @JvmField val sdpMLineIndex: Int, @JvmField val sdp: String) {
    /**
     * This stub gives only the mid, index and sdp. WebRTC's toString also appends the server URL
     * and adapter type.
     */
    override fun toString(): String = "$sdpMid:$sdpMLineIndex:$sdp"
}
