/*
 * Drives HiveMediaHandler directly over real IxtarixSocketService connections to an in-process
 * MeetingServer. setUp starts WebRTC and the server and stores its socket URL in a system
 * property. joined() connects a socket, joins room-1 and starts a handler's transports. The test
 * has one peer produce a microphone and a camera. Through broadcasts captured on the other peer's
 * socket, it checks that the other peer consumes both, sees the camera pause and loses the
 * microphone track when its producer closes. tearDown undoes setUp in reverse order.
 */
package app.media

import app.hive2.HiveSfuSocketHandler
import app.ixtarix.IxtarixConfiguration
import app.meeting.signaling.PeerJoinRequest
import app.meeting.signaling.PeerProducerCloseBroadcastResponse
import app.meeting.signaling.PeerProducerCreateBroadcastResponse
import app.meeting.signaling.PeerProducerToggleBroadcastResponse
import io.evbenor.webrtc.ApplicationContextHolder
import io.evbenor.webrtc.WebRtc
import io.webrtc.MediaConstraints
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import media.rtp.MediaKind
import meetingserver.MeetingServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import rtc.encoding.AudioTrackWrapper
import rtc.encoding.MediaStream2
import rtc.encoding.PeerConnectionEvent
import rtc.encoding.ScreenShareTracks
import socketservice.IxtarixSocketService
import socketservice.SocketEventCodes
import socketservice.connect
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class HiveMediaHandlerTest {
    /**
     * A single thread used both as Dispatchers.Main and as the test's runBlocking context, so
     * handler and test code never run at once; closed last in tearDown.
     */
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val server = MeetingServer()
    /**
     * Every socket joined() opens, so tearDown can disconnect all of them.
     */
    private val sockets = mutableListOf<IxtarixSocketService>()
    /** The hive runs on the main thread, as the app's controllers do. */
    private val scope = CoroutineScope(SupervisorJob() + main)

    @Before
    fun setUp() {
        // Reset in tearDown before the executor closes.
        Dispatchers.setMain(main)
        Robolectric.setupContentProvider(ApplicationContextHolder::class.java)
        // The factory is process-wide, so it is set up only once across tests.
        if (WebRtc.peerConnectionFactory == null) WebRtc.initialize(useSoftwareEncoder = true, useSoftwareDecoder = true)
        server.start()
        // Cleared in tearDown so the URL does not reach later tests.
        System.setProperty(IxtarixSocketService.URL_SETTING, server.socketUrl)
    }

    @After
    fun tearDown() {
        // The handlers' coroutines are cancelled before their sockets disconnect.
        scope.cancel()
        runBlocking { sockets.forEach { it.disconnect() } }
        System.clearProperty(IxtarixSocketService.URL_SETTING)
        server.stop()
        Dispatchers.resetMain()
        main.close()
    }

    /** A peer of room-1 that has joined and started its hive transports. */
    private suspend fun joined(peerId: String): Pair<IxtarixSocketService, HiveMediaHandler> {
        val socket = IxtarixSocketService("example.com", peerId, "room-1", "token", true, IxtarixConfiguration(30_000L, 10_000L, 0, true, false, false))
        sockets += socket
        socket.connect()
        // The join request is awaited before the handler starts, so its transports are created for
        // a peer already in room-1.
        socket.requestResponse(SocketEventCodes.JOIN_ROOM, payload = PeerJoinRequest.ADAPTER.encode(PeerJoinRequest(displayName = peerId, roomUuid = "room-1")))
        val hive = HiveMediaHandler(HiveSfuSocketHandler(socket), scope)
        hive.start()
        return socket to hive
    }

    /**
     * An unlimited channel, so trySend from the socket listener never drops a payload; `payload!!`
     * throws if an event arrives without one.
     */
    private fun heard(socket: IxtarixSocketService, event: Int) = Channel<ByteArray>(Channel.UNLIMITED).also { heard ->
        socket.addListener(event) { _, _, payload -> heard.trySend(payload!!) }
    }

    @Test
    fun theOtherPeerConsumesTheProducersAndHearsTheirPauseAndClose() = runBlocking(main) {
        val (_, alice) = joined("alice")
        val (bobSocket, bob) = joined("bob")
        // The listeners are added before alice produces, so no broadcast can be missed.
        val created = heard(bobSocket, SocketEventCodes.PEER_PRODUCER_CREATE_BROADCAST)
        val toggled = heard(bobSocket, SocketEventCodes.PEER_PRODUCER_TOGGLE_BROADCAST)
        val closed = heard(bobSocket, SocketEventCodes.PEER_PRODUCER_CLOSE_BROADCAST)

        val factory = WebRtc.peerConnectionFactory!!
        val stream = MediaStream2(factory.createLocalMediaStream("alice-stream"))
        val mic = AudioTrackWrapper(factory.createAudioTrack("alice-mic", factory.createAudioSource(MediaConstraints())))
        val cam = ScreenShareTracks(factory.createVideoTrack("alice-cam", factory.createVideoSource(false)))
        val audio = alice.produce(ProducerRequest(mic, stream, TrackType.MIC))
        val video = alice.produce(ProducerRequest(cam, stream, TrackType.CAM))

        // A missing broadcast fails the test after 10 seconds instead of hanging it.
        withTimeout(10_000L) {
            // Exactly two create broadcasts are read, and their order must match the produce
            // calls: audio, then video.
            val told = List(2) { PeerProducerCreateBroadcastResponse.ADAPTER.decode(created.receive()) }
            assertEquals(listOf(audio.producerId, video.producerId), told.map { it.producer_state!!.producerId })
            val consumers = told.map { bob.consume(it.producer_state!!.producerId, it.participant_id) }
            assertEquals(listOf(MediaKind.Audio, MediaKind.Video), consumers.map { it.rtpParameters })
            assertTrue(bob.recvTransport!!.unifiedPlan.pc.remoteTracks.keys.containsAll(listOf("alice-mic", "alice-cam")))
            // bob's answer keeps the audio feedback it negotiated and adds nack
            val bobAnswer = bob.recvTransport!!.unifiedPlan.pc.localDescription!!.sdp
            // The whole SDP is the assertion message, so a failure shows what was negotiated.
            assertTrue(bobAnswer, "a=rtcp-fb:111 transport-cc" in bobAnswer && "a=rtcp-fb:111 nack" in bobAnswer)

            // UNDISPATCHED runs the collector up to its first suspension at once, so it is
            // subscribed before the toggle and cannot miss the pause event.
            val paused = async(start = CoroutineStart.UNDISPATCHED) { consumers[1].emitter.first { it.type == "pause" } }
            alice.toggleProducer(TrackType.CAM, pause = true)
            assertTrue(PeerProducerToggleBroadcastResponse.ADAPTER.decode(toggled.receive()).producer_state!!.pause)
            paused.await()
            assertTrue(consumers[1].paused)

            val bobPc = bob.recvTransport!!.unifiedPlan.pc
            // Subscribed before closeProducer for the same reason, so the RemoveTrack event cannot
            // be emitted before collection starts.
            val removed = async(start = CoroutineStart.UNDISPATCHED) { bobPc.events.filterIsInstance<PeerConnectionEvent.RemoveTrack>().first() }
            alice.closeProducer(TrackType.MIC)
            // The close broadcast must name the audio producer, and bob's connection must then
            // drop the matching "alice-mic" track.
            assertEquals(audio.producerId, PeerProducerCloseBroadcastResponse.ADAPTER.decode(closed.receive()).producerState!!.producerId)
            assertEquals("alice-mic", removed.await().rtpReceiver.track!!.id)
        }
    }
}
