/*
 * Wraps one native WebRTC peer connection built from the shared factory, which must be initialized
 * before construction. It keeps app-level ConsumerTrack wrappers for sent and received tracks,
 * keyed by native track id, and turns each handled observer callback into a PeerConnectionEvent on
 * a shared flow. Local tracks enter through addTransceiver, and remote ones are wrapped when
 * onAddTrack fires; TransceiverHolder pairs each transceiver with whichever wrappers match. The
 * callback-based SDP and stats calls become suspending functions, and close shuts the native
 * connection and empties both maps.
 */
package app.media.rtc

import io.evbenor.webrtc.WebRtc
import io.webrtc.DataChannel
import io.webrtc.MediaStream
import io.webrtc.PeerConnection
import io.webrtc.RTCStatsReport
import io.webrtc.RtpReceiver as NativeRtpReceiver
import io.webrtc.SdpObserver
import io.webrtc.SessionDescription
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import rtc.encoding.ConsumerTrack
import rtc.encoding.DataChannel2
import rtc.encoding.IceConnectionState
import rtc.encoding.IceGatheringState
import rtc.encoding.MediaStream2
import rtc.encoding.PeerConnectionEvent
import rtc.encoding.PeerConnectionState
import rtc.encoding.RtcStatsReport
import rtc.encoding.RtpReceiver
import rtc.encoding.RtpSender
import rtc.encoding.SessionDescription2
import rtc.encoding.SignalingState
import rtc.encoding.TrackEvent
import rtc.encoding.TrackKind
import rtc.encoding.toRtcSessionDescription
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * A peer connection made by the WebRTC factory of [WebRtc], with the app tracks it sends and
 * receives by track id. Its observer callbacks come out as [events].
 */
class PeerConnectionWrapper(config: RtcConfiguration) {
    /**
     * Filled by addTransceiver, so that onAddTrack can find the wrapper of a transceiver's sending
     * track by its id.
     */
    val localTracks = HashMap<String, ConsumerTrack>()
    /**
     * getOrPut in onAddTrack means a track that appears in several streams keeps a single wrapper.
     */
    val remoteTracks = HashMap<String, ConsumerTrack>()

    /**
     * There is no replay and there are 64 extra slots, so tryEmit never blocks the native callback
     * thread. With no collectors an event is dropped; with collectors and a full buffer, tryEmit
     * returns false and the event is lost.
     */
    private val eventFlow = MutableSharedFlow<PeerConnectionEvent>(extraBufferCapacity = 64)
    val events: SharedFlow<PeerConnectionEvent> get() = eventFlow

    /** The tracks that start arriving. */
    val onTrack: Flow<TrackEvent> get() = events.filterIsInstance<PeerConnectionEvent.Track>().map { it.trackEvent }

    private val observer = object : PeerConnection.Observer {
        override fun onSignalingChange(newState: PeerConnection.SignalingState) {
            // Mapping is by ordinal, so the app enum must list its states in the same order as the
            // native enum.
            eventFlow.tryEmit(PeerConnectionEvent.SignalingStateChange(SignalingState.entries[newState.ordinal]))
        }

        override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) {
            // One native change is reported twice, as the legacy and the standardized event, both
            // carrying the same state.
            val state = IceConnectionState.entries[newState.ordinal]
            eventFlow.tryEmit(PeerConnectionEvent.IceConnectionStateChange(state))
            eventFlow.tryEmit(PeerConnectionEvent.StandardizedIceConnectionChange(state))
        }

        override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) {
            eventFlow.tryEmit(PeerConnectionEvent.IceGatheringStateChange(IceGatheringState.entries[newState.ordinal]))
        }

        override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {
            eventFlow.tryEmit(PeerConnectionEvent.ConnectionStateChange(PeerConnectionState.entries[newState.ordinal]))
        }

        override fun onRenegotiationNeeded() {
            eventFlow.tryEmit(PeerConnectionEvent.NegotiationNeeded)
        }

        override fun onAddTrack(receiver: NativeRtpReceiver, mediaStreams: Array<MediaStream>) {
            // first throws NoSuchElementException if no transceiver holds this receiver, and the
            // callback then ends without emitting an event.
            val transceiver = native.transceivers.first { it.receiver === receiver }
            val track = remoteTracks.getOrPut(receiver.track().id()) { ConsumerTrack.wrap(receiver.track()) }
            val streams = mediaStreams.map { stream ->
                MediaStream2(stream).also { wrapper ->
                    (stream.audioTracks + stream.videoTracks).forEach { t ->
                        wrapper.addTrack(remoteTracks.getOrPut(t.id()) { ConsumerTrack.wrap(t) })
                    }
                }
            }
            // The sender side gets a wrapper only if its track was added through addTransceiver;
            // otherwise it is null.
            val holder = TransceiverHolder(transceiver, transceiver.sender.track()?.let { localTracks[it.id()] }, track)
            eventFlow.tryEmit(PeerConnectionEvent.Track(TrackEvent(holder.receiver(), streams, track, holder)))
        }

        override fun onRemoveTrack(receiver: NativeRtpReceiver) {
            // The wrapper stays in remoteTracks after removal and is only dropped by close.
            eventFlow.tryEmit(PeerConnectionEvent.RemoveTrack(RtpReceiver(receiver, remoteTracks[receiver.track().id()])))
        }

        override fun onDataChannel(dataChannel: DataChannel) {
            eventFlow.tryEmit(PeerConnectionEvent.NewDataChannel(DataChannel2(dataChannel)))
        }
    }

    /**
     * Throws IllegalStateException before WebRtc.initialize(); the !! throws if the factory
     * returns no connection.
     */
    val native: PeerConnection = checkNotNull(WebRtc.peerConnectionFactory) { "WebRtc.initialize() was not called" }
        .createPeerConnection(config.native, observer)!!

    /**
     * Read from the native connection on each access, so it reflects the latest applied
     * description.
     */
    val localDescription: SessionDescription2? get() = native.localDescription?.toRtcSessionDescription()

    val remoteDescription: SessionDescription2? get() = native.remoteDescription?.toRtcSessionDescription()

    /** Adds a transceiver sending [track], or only of [kind] when there is no track. */
    fun addTransceiver(track: ConsumerTrack?, kind: TrackKind, init: TransceiverInit): TransceiverHolder {
        // The track is recorded before it is added, so that later lookups by id resolve the
        // sender's wrapper.
        val transceiver = if (track != null) {
            localTracks[track.id()] = track
            native.addTransceiver(track.native, init.native)
        } else {
            // Any kind other than Audio adds a video transceiver.
            val type = if (kind == TrackKind.Audio) io.webrtc.MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO else io.webrtc.MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO
            native.addTransceiver(type, init.native)
        }
        // The receive side of this transceiver gets its wrapper only when onAddTrack reports it.
        return TransceiverHolder(transceiver, track, null)
    }

    /** Opens a data channel named [label]. */
    fun createDataChannel(label: String): DataChannel2 = DataChannel2(native.createDataChannel(label, DataChannel.Init()))

    /**
     * Suspends until the native observer answers; a failure resumes with an IllegalStateException
     * carrying the native error text.
     */
    suspend fun createOffer(options: OfferOptions): SessionDescription2 = suspendCoroutine { cont ->
        native.createOffer(CreateObserver { cont.resumeWith(it) }, options.native)
    }

    suspend fun createAnswer(options: OfferOptions): SessionDescription2 = suspendCoroutine { cont ->
        native.createAnswer(CreateObserver { cont.resumeWith(it) }, options.native)
    }

    /**
     * Follows the same pattern with SetObserver and resumes with Unit on success.
     */
    suspend fun setLocalDescription(description: SessionDescription2): Unit = suspendCoroutine { cont ->
        native.setLocalDescription(SetObserver { cont.resumeWith(it) }, description.native)
    }

    suspend fun setRemoteDescription(description: SessionDescription2): Unit = suspendCoroutine { cont ->
        native.setRemoteDescription(SetObserver { cont.resumeWith(it) }, description.native)
    }

    /** Stops sending [sender]'s track; a new offer carries the change. */
    fun removeTrack(sender: RtpSender): Boolean = native.removeTrack(sender.native)

    /**
     * The native callback reports on the whole connection and resumes the coroutine once.
     */
    suspend fun getStats(): RtcStatsReport = suspendCoroutine { cont ->
        native.getStats { report: RTCStatsReport -> cont.resume(RtcStatsReport(report)) }
    }

    /** The statistics of what [sender] sends. */
    suspend fun getStats(sender: RtpSender): RtcStatsReport = suspendCoroutine { cont ->
        native.getStats(sender.native) { report -> cont.resume(RtcStatsReport(report)) }
    }

    /** The statistics of what the receiver of [track] receives. */
    suspend fun getStats(track: ConsumerTrack): RtcStatsReport = suspendCoroutine { cont ->
        val receiver = native.transceivers.map { it.receiver }.firstOrNull { it.track()?.id() == track.id }
        native.getStats(receiver) { report -> cont.resume(RtcStatsReport(report)) }
    }

    /**
     * Clears both maps after the native close; the wrappers are dropped from the maps here, not
     * stopped.
     */
    fun close() {
        native.close()
        localTracks.clear()
        remoteTracks.clear()
    }

    /**
     * Used only by createOffer and createAnswer, so its set callbacks throw if the native side
     * ever calls them.
     */
    private class CreateObserver(private val done: (Result<SessionDescription2>) -> Unit) : SdpObserver {
        override fun onCreateSuccess(sdp: SessionDescription) = done(Result.success(sdp.toRtcSessionDescription()))
        override fun onCreateFailure(error: String) = done(Result.failure(IllegalStateException(error)))
        override fun onSetSuccess() = throw IllegalStateException("not a set operation")
        override fun onSetFailure(error: String) = throw IllegalStateException("not a set operation")
    }

    /**
     * The counterpart of CreateObserver, used by setLocalDescription and setRemoteDescription.
     */
    private class SetObserver(private val done: (Result<Unit>) -> Unit) : SdpObserver {
        override fun onSetSuccess() = done(Result.success(Unit))
        override fun onSetFailure(error: String) = done(Result.failure(IllegalStateException(error)))
        override fun onCreateSuccess(sdp: SessionDescription) = throw IllegalStateException("not a create operation")
        override fun onCreateFailure(error: String) = throw IllegalStateException("not a create operation")
    }
}
