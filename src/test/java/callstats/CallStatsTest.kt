/*
 * Checks the call-stats pipeline in two ways. A full-meeting test on each backend grants camera
 * permission, adds a front camera and joins Ann with a config that turns video on. It then waits
 * until the test server has a ping_stat whose metadata holds the send transport's stats, and
 * compares those with the transport's own report. Last, it turns the camera off and waits for
 * video_off. A separate unit test feeds CallStatsMeasurements hand-built reports to check how a
 * video consumer with a stalled packet count is reported paused and then resumed.
 */
package callstats

import android.Manifest
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import app.controllers.MeetingConfig
import app.controllers.MeetingInfo
import io.webrtc.RTCStats
import io.webrtc.RTCStatsReport
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import listeners.StatsListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import rtc.encoding.RtcStatsReport
import settings.SettingsHolder
import testing.Meetings

@RunWith(RobolectricTestRunner::class)
class CallStatsTest {
    private val meetings = Meetings()

    @After
    fun close() = meetings.close()

    /** The events the stand-in got from [peerId], once one of [kind] is among them. */
    private fun eventsUntil(peerId: String, kind: String, also: (JsonObject) -> Boolean = { true }): List<JsonObject> {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            val events = meetings.server.callStats.events(peerId)
            // also narrows the match, for example to a ping that carries producing stats.
            if (events.any { it["event"]!!.jsonPrimitive.content == kind && also(it) }) return events
            check(System.currentTimeMillis() < end) { "no $kind event in ${events.map { it["event"] }}" }
            Thread.sleep(50)
        }
    }

    private fun theSendTransportsStatsGoOutInAPingAndCameraOffSendsVideoOff(hive: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        // The camera permission and one front-facing camera give the join a device to turn video
        // on with.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics()
            .also { shadowOf(it).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT) })
        val meeting = meetings.meeting(hive)
        val ann = meetings.client()
        // init and joinRoom return null on success, so check fails the test on any error they
        // return.
        check(meetings.init(ann, MeetingInfo(meetings.server.sessions.addParticipant(meeting, "Ann").token, MeetingConfig(false, true), meetings.server.baseUrl)) == null)
        check(meetings.joinRoom(ann) == null)
        // The server keeps events per peer; annId selects Ann's.
        val annId = ann.roomState.id

        // The engine's ping loop sends the send transport's figures, as the peer connection reports them.
        val producing = { e: JsonObject -> e["metaData"]!!.jsonObject["producingTransportStats"] is JsonObject }
        val events = eventsUntil(annId, "ping_stat", producing)
        // call_join_begin must be the first event recorded for the peer.
        assertEquals("call_join_begin", events.first()["event"]!!.jsonPrimitive.content)
        // The last matching ping carries the most recent figures sent.
        val sent = events.last { it["event"]!!.jsonPrimitive.content == "ping_stat" && producing(it) }["metaData"]!!.jsonObject["producingTransportStats"]!!.jsonObject
        val transport = ann.client.callStatsClient.producingTransport!!
        // The expected id is the session's transportId when a session exists, and otherwise the
        // peer connection's peerId.
        assertEquals(transport.session?.transportId ?: transport.peerConnection!!.peerId, sent["transportId"]!!.jsonPrimitive.content)
        // single() requires exactly one report with exactly one transport-type entry.
        val native = runBlocking { transport.getStats() }.single().stats.values.single { it.type == "transport" }.values
        val stats = sent["stats"]!!.jsonObject
        assertEquals(native["dtlsState"], stats["dtlsState"]!!.jsonPrimitive.content)
        // Compared as doubles because the JSON carries bytesSent as text, while the native value
        // can be any Number type.
        assertEquals((native["bytesSent"] as Number).toDouble(), stats["bytesSent"]!!.jsonPrimitive.content.toDouble(), 0.0)

        // The camera came on with the join, as the config asks; off, it sends video_off.
        runBlocking { ann.client.getRoom().toggleVideo() }
        eventsUntil(annId, "video_off")
    }

    @Test
    fun onTheRoomNodeTheSendTransportsStatsGoOutInAPingAndCameraOffSendsVideoOff() = theSendTransportsStatsGoOutInAPingAndCameraOffSendsVideoOff(hive = false)

    @Test
    fun onTheSocketServiceTheSendTransportsStatsGoOutInAPingAndCameraOffSendsVideoOff() = theSendTransportsStatsGoOutInAPingAndCameraOffSendsVideoOff(hive = true)

    @Test
    fun aConsumerWhosePacketCountStandsStillIsFrozenUntilItMovesAgain() {
        val heard = mutableListOf<String>()
        val listener = object : StatsListener {
            override fun setVideoState(streamId: String, state: String) { heard += "$streamId $state" }
        }
        val measurements = CallStatsMeasurements(SettingsHolder(false), listener, MainScope())
        // Maps the stats id in the reports to the consumer id that the listener callback names.
        measurements.inboundStreamIds["IT0_1"] = "consumer-1"
        fun report(packets: Long) = RtcStatsReport(RTCStatsReport(0.0, mapOf("IT0_1" to RTCStats(0.0, "inbound-rtp", "IT0_1",
            mapOf("mediaType" to "video", "kind" to "video", "packetsReceived" to packets)))))

        // Packet counts 5, 5, 5 and 9: the two repeats of 5 correspond to the two pauses expected
        // below, and the rise to 9 to the resume.
        for (packets in listOf(5L, 5L, 5L, 9L)) measurements.parseStatsReport(null, listOf(report(packets)), listOf("inbound-rtp"))

        assertEquals(listOf("consumer-1 pause", "consumer-1 pause", "consumer-1 resume"), heard)
    }
}
