/*
 * Models peer connection callbacks as a sealed set of event values, so a consumer can handle them
 * exhaustively in one when expression; every case except NegotiationNeeded carries its payload in
 * a single data class field.
 */
package rtc.encoding

/**
 * Events reported by a peer connection.
 */
sealed interface PeerConnectionEvent {
    /**
     * Declared as an object because this event carries no data.
     */
    object NegotiationNeeded : PeerConnectionEvent
    data class NewIceCandidate(val candidate: IceCandidate) : PeerConnectionEvent
    data class RemovedIceCandidates(val candidates: List<IceCandidate>) : PeerConnectionEvent
    data class ConnectionStateChange(val state: PeerConnectionState) : PeerConnectionEvent
    data class SignalingStateChange(val state: SignalingState) : PeerConnectionEvent
    data class Track(val trackEvent: TrackEvent) : PeerConnectionEvent
    data class RemoveTrack(val rtpReceiver: RtpReceiver) : PeerConnectionEvent
    data class IceConnectionStateChange(val state: IceConnectionState) : PeerConnectionEvent
    data class IceGatheringStateChange(val state: IceGatheringState) : PeerConnectionEvent
    data class StandardizedIceConnectionChange(val state: IceConnectionState) : PeerConnectionEvent
    data class NewDataChannel(val dataChannel: DataChannel2) : PeerConnectionEvent
}
