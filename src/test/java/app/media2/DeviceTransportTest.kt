/*
 * Tests Device and its transports on their own, with the test acting as the router. setUp loads
 * the router's RTP capabilities from a JSON resource into the Device. Each test creates a
 * transport with the router's ICE and DTLS values and collects its signal events, such as
 * "connect" and "produce". The send test answers "produce" itself. Both tests then read the SDP
 * set on the underlying peer connection.
 */
package app.media2

import io.evbenor.webrtc.ApplicationContextHolder
import io.evbenor.webrtc.WebRtc
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import logging.MediasoupLogger
import media.rtp.LocalRtpCodecParameters
import media.rtp.LocalRtpParameters
import media.rtp.MediaKind
import media.rtp.RtcpParameters
import media.rtp.RtpCapabilities
import media.rtp.RtpHeaderExtensionParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import rtc.encoding.MediaStream2
import rtc.encoding.RtpEncoding
import rtc.encoding.ScreenShareTracks
import sdp2.SdpUtils

@RunWith(RobolectricTestRunner::class)
class DeviceTransportTest {
    private val device = Device(MediasoupLogger())
    /**
     * Given to createTransport as the router's values; they must reappear in the remote SDP, e.g.
     * "a=ice-ufrag:router-ufrag".
     */
    private val iceParameters = IceParameters("router-ufrag", "router-password", true)
    private val candidates = arrayListOf(IceCandidate("udpcandidate", 1076302079, "127.0.0.1", Protocol.udp, 40000, IceCandidateType.host, null, "udp"))
    /**
     * The router's role is auto; the local side takes client, so the SDP shows setup passive for
     * the router when sending and setup active locally when receiving.
     */
    private val routerDtls = DtlsParameters(DtlsRole.auto, listOf(DtlsFingerprint("sha-256", "AB:CD:EF")))

    @Before
    fun setUp() = runBlocking {
        Robolectric.setupContentProvider(ApplicationContextHolder::class.java)
        // The factory is process-wide, so it is set up only once across tests.
        if (WebRtc.peerConnectionFactory == null) WebRtc.initialize(useSoftwareEncoder = true, useSoftwareDecoder = true)
        val json = javaClass.getResource("/app/media2/router-rtp-capabilities.json")!!.readText()
        device.load(Json.decodeFromString(RtpCapabilities.serializer(), json))
    }

    @Test
    fun loadKeepsTheRouterPayloadTypesOfTheCodecsBothSidesHave() {
        assertTrue(device.canProduce(MediaKind.Audio) && device.canProduce(MediaKind.Video))
        val codecs = device.rtpCapabilitiesProvider()!!.codecs!!
        // Only opus and VP8 survive, with the router's payload types 100 and 101.
        assertEquals(listOf("audio/opus" to 100, "video/VP8" to 101), codecs.map { it.mimeType to it.preferredPayloadType })
    }

    @Test
    fun sendTransportProducesATrack() = runBlocking {
        val transport = device.createTransport(TransportDirection.send, "send-1", iceParameters, candidates, routerDtls)
        val events = mutableListOf<SignalMessage>()
        // UNDISPATCHED subscribes before produce is called. Replying to "produce" with
        // "returnProduce" supplies the producer id that produce() returns.
        val app = launch(start = CoroutineStart.UNDISPATCHED) {
            transport.events.collect { event ->
                events += event
                if (event.type == "produce") transport.responseFlow.emit(SignalMessage("returnProduce", mapOf("producerId" to "producer-1")))
            }
        }
        val factory = WebRtc.peerConnectionFactory!!
        val track = ScreenShareTracks(factory.createVideoTrack("camera", factory.createVideoSource(false)))
        val stream = MediaStream2(factory.createLocalMediaStream("self")).apply { addTrack(track) }

        val producer = transport.produce(track, stream, appData = mapOf("peerId" to "me"))
        // Stops the collector so runBlocking can finish.
        app.cancel()

        assertEquals("producer-1", producer.id)
        val pc = transport.mediaBridge!!.pc!!
        val local = SdpUtils.SdpConverter.parse(pc.localDescription!!.sdp)
        // connect carries our DTLS role and the fingerprint of our offer
        val dtls = events.first { it.type == "connect" }.data!!["dtlsParameters"] as DtlsParameters
        assertEquals(DtlsRole.client, dtls.role)
        // The fingerprint sent in "connect" must equal the one in our own offer.
        assertEquals(local.fingerprint!!.hash, dtls.fingerprints.single().value)
        // produce carries our payload type and SSRC with the codecs and extensions the router also has
        val params = events.first { it.type == "produce" }.data!!["rtpParameters"] as LocalRtpParameters
        // The producer keeps its local payload type 96 for VP8, not the router's 101, and the
        // answer uses 96 as well.
        assertEquals(listOf("video/VP8" to 96), params.codecs.map { it.mimeType to it.payloadType })
        assertEquals(listOf("ccm" to "fir", "nack" to "pli"), params.codecs[0].rtcpFeedback.map { it.type to it.parameter })
        assertEquals(setOf(4 to "urn:ietf:params:rtp-hdrext:sdes:mid", 3 to "http://www.ietf.org/id/draft-holmer-rmcat-transport-wide-cc-extensions-01"),
            params.headerExtensions.map { it.extensionId to it.uri }.toSet())
        // The single encoding's SSRC comes from the first SSRC line of the local offer.
        assertEquals(local.media[0].ssrcs!!.first().id, params.encodings!!.single().ssrc)
        assertEquals("0", producer.localID)
        // the router's answer is applied: it receives VP8 on our payload type with its own parameters, ICE and DTLS
        val answer = pc.remoteDescription!!.sdp
        assertTrue(answer, "a=recvonly" in answer && "a=rtpmap:96 VP8/90000" in answer && "a=fmtp:96 x-google-start-bitrate=1000" in answer)
        // with the feedback both sides have
        assertTrue(answer, "a=rtcp-fb:96 ccm fir" in answer && "a=rtcp-fb:96 nack pli" in answer)
        assertTrue("a=fingerprint:sha-256 AB:CD:EF" in answer)
        assertTrue("a=ice-ufrag:router-ufrag" in answer && "a=setup:passive" in answer)
    }

    @Test
    fun receiveTransportConsumesARemoteProducer() = runBlocking {
        val transport = device.createTransport(TransportDirection.recv, "recv-1", iceParameters, candidates, routerDtls)
        val events = mutableListOf<SignalMessage>()
        val app = launch(start = CoroutineStart.UNDISPATCHED) { transport.events.collect { events += it } }
        // Parameters as the router would send for a remote producer: VP8 on 101, one SSRC and a
        // cname.
        val rtpParameters = LocalRtpParameters(
            mid = "0",
            codecs = mutableListOf(LocalRtpCodecParameters(MediaKind.Video, "video/VP8", 101, 90000, null, payloadType = 101)),
            headerExtensions = mutableListOf(RtpHeaderExtensionParameters("urn:ietf:params:rtp-hdrext:sdes:mid", 1)),
            encodings = listOf(RtpEncoding(ssrc = 22222222)),
            rtcp = RtcpParameters(true, "peer-2-cname"),
        )

        // consume builds a remote offer from these parameters and answers it on the receive
        // connection.
        val consumer = transport.consume("consumer-1", "producer-2", "peer-2", MediaKind.Video, rtpParameters)
        app.cancel()

        assertEquals("0", consumer.localID)
        // The video track is wrapped as ScreenShareTracks, with the consumer id as its id.
        assertTrue(consumer.track is ScreenShareTracks)
        assertEquals("consumer-1", consumer.track.id())
        // The receive side also takes the DTLS client role.
        assertEquals(DtlsRole.client, (events.first { it.type == "connect" }.data!!["dtlsParameters"] as DtlsParameters).role)
        val pc = transport.mediaBridge!!.pc!!
        // the remote offer the handler built sends the producer's stream; our answer receives it
        val offer = pc.remoteDescription!!.sdp
        // The cname is used as the msid stream id and the consumer id as its track id.
        assertTrue(offer, "a=sendonly" in offer && "a=ssrc:22222222 cname:peer-2-cname" in offer && "a=msid:peer-2-cname consumer-1" in offer)
        val answer = pc.localDescription!!.sdp
        assertTrue(answer, "a=recvonly" in answer && "a=rtpmap:101 VP8/90000" in answer && "a=setup:active" in answer)
        // the parser reads back what the serializer wrote
        val parsed = SdpUtils.SdpConverter.parse(offer)
        // Serializing the parsed offer must give back the exact same text.
        assertEquals(offer, SdpUtils.SdpConverter.serialize(parsed))
        assertEquals(listOf(22222222L), parsed.media[0].ssrcs!!.map { it.id })
        assertEquals(IceCandidateType.host, parsed.media[0].candidates!!.single().type)
    }
}
