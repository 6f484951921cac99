/*
 * Fills the transport's media bridge with everything a Unified Plan peer connection needs, then
 * starts it and reports its first ICE state. The direction, a remote SDP built from the
 * transport's ICE and DTLS data, and local and remote RTP parameters per media kind all go on the
 * bridge. It then creates the peer connection, starts runUnifiedPlanCoroutine on the bridge in the
 * background, and reads the ICE state once. A known state is emitted as a "@connectionstatechange"
 * event.
 */
package app.media2

import media.rtp.MediaKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sdp.SessionDescription2 as RemoteSdp
import app.media.rtc.BundlePolicy
import io.webrtc.PeerConnection.IceConnectionState
import app.media.rtc.IceTransportPolicy
import app.media.rtc.RtcConfiguration
import app.media.rtc.PeerConnectionWrapper as RtcPeerConnection
import app.media.rtc.RtcpMuxPolicy
import app.media.track.runUnifiedPlanCoroutine

class ConnectionStateEmitter(private val transport: Transport) {
    suspend fun run() {
        // The transport must already have a media bridge, and later its codecCapabilities must be
        // non-null; either null throws NullPointerException before the bridge is touched.
        val mb = transport.mediaBridge!!
        mb.logger.info("MEDIASOUP: Handlers/UnifiedPlan: run()")
        mb.direction = transport.direction
        mb.remoteSdp = RemoteSdp(
            iceParameters = transport.iceParameters,
            iceCandidates = transport.iceCandidates,
            dtlsParameters = transport.dtlsParameters,
        )
        // linkedMapOf keeps insertion order, so iteration yields audio before video in both
        // parameter maps.
        mb.nativeSendRtpParameters = linkedMapOf(
            MediaKind.RTCRtpMediaTypeAudio to CodecNegotiation.getLocalRtpParams(
                MediaKind.RTCRtpMediaTypeAudio, transport.codecCapabilities!!
            ),
            MediaKind.RTCRtpMediaTypeVideo to CodecNegotiation.getLocalRtpParams(
                MediaKind.RTCRtpMediaTypeVideo, transport.codecCapabilities!!
            ),
        )
        mb.nativeReceiveRtpParameters = linkedMapOf(
            MediaKind.RTCRtpMediaTypeAudio to CodecNegotiation.getRemoteRtpParams(
                MediaKind.RTCRtpMediaTypeAudio, transport.codecCapabilities!!
            ),
            MediaKind.RTCRtpMediaTypeVideo to CodecNegotiation.getRemoteRtpParams(
                MediaKind.RTCRtpMediaTypeVideo, transport.codecCapabilities!!
            ),
        )

        // Empty constraints fall back to the DTLS-SRTP defaults; the agreement flag is always appended to "optional".
        val proprietaryConstraints: MutableMap<String, Any?> =
            if (transport.proprietaryConstraints.isEmpty()) {
                mutableMapOf(
                    "mandatory" to emptyList<Any>(),
                    "optional" to emptyList<Any>(),
                )
            } else {
                transport.proprietaryConstraints.toMutableMap()
            }
        // Whatever "optional" holds gets the flag map appended, e.g. [x] becomes [x,
        // {DtlsSrtpKeyAgreement=true}]; if the key is missing or not a List, it becomes just
        // [{DtlsSrtpKeyAgreement=true}].
        proprietaryConstraints["optional"] =
            (proprietaryConstraints["optional"] as? List<*> ?: emptyList<Any?>()) +
                mapOf("DtlsSrtpKeyAgreement" to true)

        // Bundling and RTCP muxing are fixed; only the ICE servers and transport policy come from
        // the transport, with a null policy meaning All.
        val config = RtcConfiguration(
            bundlePolicy = BundlePolicy.MaxBundle,
            iceServers = transport.iceServers,
            iceTransportPolicy = (transport.iceTransportPolicy ?: IceTransportPolicy.All),
            rtcpMuxPolicy = RtcpMuxPolicy.Require,
        )

        mb.pc = RtcPeerConnection(config = config)

        // The coroutine runs on a fresh IO scope and is not awaited, so run() carries on and
        // returns while it may still be working.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch { mb.runUnifiedPlanCoroutine() }

        // Evaluates to null when no peer connection is set, which falls to the silent branch
        // below.
        val iceState =
            mb.pc?.let { it.native.iceConnectionState() }

        // Only these five states produce an event; NEW, COMPLETED, null or any other value emits
        // nothing.
        when (iceState) {
            IceConnectionState.CHECKING -> mb.events.emit(SignalMessage("@connectionstatechange", mapOf("state" to "connecting")))
            IceConnectionState.CONNECTED -> mb.events.emit(SignalMessage("@connectionstatechange", mapOf("state" to "connected")))
            IceConnectionState.FAILED -> mb.events.emit(SignalMessage("@connectionstatechange", mapOf("state" to "failed")))
            IceConnectionState.DISCONNECTED -> mb.events.emit(SignalMessage("@connectionstatechange", mapOf("state" to "disconnected")))
            IceConnectionState.CLOSED -> mb.events.emit(SignalMessage("@connectionstatechange", mapOf("state" to "closed")))
            else -> {}
        }
    }
}
