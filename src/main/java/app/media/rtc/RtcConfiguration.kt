/*
 * Defines app-side mirrors of native WebRTC configuration types. Each enum carries the native
 * constant it stands for, and each class builds its native object in a getter. Because those
 * getters construct a fresh native object on every read, changes made to a returned object are not
 * seen by later reads.
 */
package app.media.rtc

import io.webrtc.MediaConstraints
import io.webrtc.PeerConnection
import rtc.encoding.IceServer
import rtc.encoding.RtpEncoding

enum class BundlePolicy(val native: PeerConnection.BundlePolicy) {
    Balanced(PeerConnection.BundlePolicy.BALANCED),
    MaxBundle(PeerConnection.BundlePolicy.MAXBUNDLE),
    MaxCompat(PeerConnection.BundlePolicy.MAXCOMPAT),
}

enum class IceTransportPolicy(val native: PeerConnection.IceTransportsType) {
    None(PeerConnection.IceTransportsType.NONE),
    Relay(PeerConnection.IceTransportsType.RELAY),
    NoHost(PeerConnection.IceTransportsType.NOHOST),
    All(PeerConnection.IceTransportsType.ALL),
}

enum class RtcpMuxPolicy(val native: PeerConnection.RtcpMuxPolicy) {
    Negotiate(PeerConnection.RtcpMuxPolicy.NEGOTIATE),
    Require(PeerConnection.RtcpMuxPolicy.REQUIRE),
}

/** How a peer connection bundles media and which ICE servers it uses. */
class RtcConfiguration(
    val bundlePolicy: BundlePolicy = BundlePolicy.Balanced,
    val iceServers: List<IceServer> = emptyList(),
    val iceTransportPolicy: IceTransportPolicy = IceTransportPolicy.All,
    val rtcpMuxPolicy: RtcpMuxPolicy = RtcpMuxPolicy.Require,
) {
    /**
     * By default, bundling is balanced, all candidate types are allowed, RTCP mux is required and
     * the ICE server list is empty.
     */
    val native: PeerConnection.RTCConfiguration
        get() = PeerConnection.RTCConfiguration(iceServers.map { it.native }).also {
            it.bundlePolicy = bundlePolicy.native
            it.iceTransportsType = iceTransportPolicy.native
            it.rtcpMuxPolicy = rtcpMuxPolicy.native
        }
}

/** Options of createOffer and createAnswer. */
class OfferOptions(val iceRestart: Boolean = false) {
    val native: MediaConstraints
        get() = MediaConstraints().also {
            // IceRestart is added only when requested; with false the constraints stay empty, and
            // offers do not ask for new ICE credentials.
            if (iceRestart) it.mandatory.add(MediaConstraints.KeyValuePair("IceRestart", "true"))
        }
}

enum class TransceiverDirection(val native: io.webrtc.RtpTransceiver.RtpTransceiverDirection) {
    SendRecv(io.webrtc.RtpTransceiver.RtpTransceiverDirection.SEND_RECV),
    SendOnly(io.webrtc.RtpTransceiver.RtpTransceiverDirection.SEND_ONLY),
    RecvOnly(io.webrtc.RtpTransceiver.RtpTransceiverDirection.RECV_ONLY),
    Inactive(io.webrtc.RtpTransceiver.RtpTransceiverDirection.INACTIVE),
    Stopped(io.webrtc.RtpTransceiver.RtpTransceiverDirection.STOPPED),
}

/** The direction, stream ids and send encodings of a new transceiver. */
class TransceiverInit(
    val direction: TransceiverDirection = TransceiverDirection.SendRecv,
    val streamIds: List<String> = emptyList(),
    val sendEncodings: List<RtpEncoding> = emptyList(),
) {
    /**
     * Each RtpEncoding is converted with toNative, in list order; an empty list passes no send
     * encodings.
     */
    val native: io.webrtc.RtpTransceiver.RtpTransceiverInit
        get() = io.webrtc.RtpTransceiver.RtpTransceiverInit(direction.native, streamIds, sendEncodings.map { it.toNative() })
}
