package sdp

import app.media2.DtlsParameters
import app.media2.DtlsRole
import app.media2.IceCandidate
import app.media2.IceParameters

/**
 * One m-section of the remote SDP, built by a subclass for an offer or an answer. The ICE
 * credentials and candidates come from the transport, and the DTLS role sets the setup attribute.
 */
abstract class LogLevel2(
    iceParameters: IceParameters,
    iceCandidates: List<IceCandidate>,
    dtlsParameters: DtlsParameters,
) {
    val mediaObject = MediaObject()

    open var mid: String?
        get() = mediaObject.mid
        set(value) {
            mediaObject.mid = value
        }

    init {
        mediaObject.iceUfrag = iceParameters.usernameFragment
        mediaObject.icePwd = iceParameters.password
        mediaObject.candidates = iceCandidates
        setRole(dtlsParameters.role)
    }

    fun mid(): String = mediaObject.mid.toString()

    /** A section with port 0 is closed and can be reused for a new one. */
    fun closed(): Boolean = mediaObject.port == 0

    fun isDisabled(): Boolean = closed()

    abstract fun setRole(role: DtlsRole)
}
