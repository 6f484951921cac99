/*
 * Checks the room-node media path (MediaSoup) as a joined client session runs it. Each test reads
 * the server's per-room producer and consumer maps to see what a peer's toggles, restarts and
 * screen shares did. joinWithMedia joins with microphone and camera on. The screen-share tests
 * step through the capture activity and service by hand with Robolectric shadows, since
 * Robolectric only records the starts.
 */
package app.media

import android.app.Activity
import android.content.Intent
import app.controllers.MeetingConfig
import app.controllers.MeetingInfo
import app.core.DyteClientContext
import dz.createch.rayhane.R
import io.evbenor.core.media.ScreenCaptureActivity
import io.evbenor.core.media.ScreenCaptureService
import io.evbenor.webrtc.VideoSourceCapturer
import io.webrtc.JavaI420Buffer
import io.webrtc.MediaStreamTrack
import io.webrtc.SurfaceViewRenderer
import io.webrtc.VideoFrame
import kotlinx.coroutines.runBlocking
import meetingserver.Meeting
import meetingserver.MediaRoom
import mobile.bridge.screenShares
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import participants.CameraFacing
import participants.Participant
import rtc.encoding.ScreenShareTracks
import testing.Meetings
import testing.giveCamerasAndMicrophone
import testing.waitUntil
import unnamed.ScreenShareView

/** The room-node path's media engine (MediaSoup) as a joined session runs it, against the stand-in room node. */
@RunWith(RobolectricTestRunner::class)
class MediaSoupTest {
    private val meetings = Meetings()
    /**
     * Its shadow shows which activities and services the client started or stopped.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun devices() {
        giveCamerasAndMicrophone()
    }

    @After
    fun close() = meetings.close()

    /** A participant of [meeting] who joins with the microphone and the camera on. */
    private fun joinWithMedia(meeting: Meeting, name: String): DyteClientContext {
        // check() throws if init or joinRoom returns non-null, so a failed join stops the test
        // here.
        val context = meetings.client()
        val token = meetings.server.sessions.addParticipant(meeting, name).token
        check(meetings.init(context, MeetingInfo(token, MeetingConfig(true, true), meetings.server.baseUrl)) == null)
        check(meetings.joinRoom(context) == null)
        return context
    }

    /**
     * Media rooms are keyed by "/" plus the meeting id; getValue throws if none exists.
     */
    private fun media(meeting: Meeting): MediaRoom = meetings.server.roomNodeMedia.rooms.getValue("/${meeting.id}")

    /** The open producers of [peerId] on the room node, as (kind, screen share) by producer id. */
    private fun producers(meeting: Meeting, peerId: String): Map<String, Pair<String, Boolean>> = media(meeting).let { room ->
        synchronized(meetings.server.roomNode.room("/${meeting.id}")!!) {
            room.producers.values.filter { it.peerId == peerId }
                .associate { it.id to (it.kind to (it.appData["screenShare"]?.toString() == "true")) }
        }
    }

    /** The consumer the room node made on [peerId]'s receive transport for [producerId]. */
    private fun consumerOf(meeting: Meeting, peerId: String, producerId: String): String? =
        media(meeting).consumers.values.firstOrNull { it.peerId == peerId && it.producerId == producerId }?.id

    private fun DyteClientContext.participant(id: String): Participant? = client.getParticipants().joined.firstOrNull { it.id == id }

    /**
     * The camera producer: kind video and not a screen share; null while the camera is off.
     */
    private fun videoOf(meeting: Meeting, peerId: String) = producers(meeting, peerId).entries.firstOrNull { it.value == ("video" to false) }?.key

    @Test
    fun localMediaIsProducedAndToggledAndTheOtherPeerConsumesIt() {
        val meeting = meetings.meeting(hive = false)
        val bob = meetings.join(meeting, "Bob")
        val ann = joinWithMedia(meeting, "Ann")
        val annId = ann.roomState.id
        // Exactly a microphone and a camera, with no screen share.
        waitUntil { producers(meeting, annId).values.toSet() == setOf("audio" to false, "video" to false) }
        // Ann's microphone came on last: she is the active speaker for Bob.
        waitUntil { bob.client.participantController.activeSpeakerId == annId }

        // Bob consumes Ann's camera: once the room node resumes the consumer, her participant shows its track.
        val video = videoOf(meeting, annId)!!
        // The non-null check stops null == null from passing before both the track and the
        // consumer exist.
        waitUntil { bob.participant(annId)?.videoTrack?.id != null && bob.participant(annId)?.videoTrack?.id == consumerOf(meeting, bob.roomState.id, video) }

        // The camera off closes its producer on the room node, and Bob's consumer with it; on again, it is produced anew.
        runBlocking { ann.client.getRoom().toggleVideo() }
        // Both must go: the camera's producer and Bob's consumer of it.
        waitUntil { videoOf(meeting, annId) == null && consumerOf(meeting, bob.roomState.id, video) == null }
        runBlocking { ann.client.getRoom().toggleVideo() }
        // A different id shows a fresh producer, not the old one reopened.
        waitUntil { videoOf(meeting, annId).let { it != null && it != video } }
        val again = videoOf(meeting, annId)!!
        waitUntil { bob.participant(annId)?.videoTrack?.id == consumerOf(meeting, bob.roomState.id, again) }

        // The microphone off only disables its track: the audio producer stays.
        val (mic, _) = ann.client.getEventBus().getLocalTracks()
        runBlocking { ann.client.getRoom().toggleAudio() }
        // The track must be cast to ConsumerTrack to read its enabled flag.
        assertFalse((mic as rtc.encoding.ConsumerTrack).enabled)
        assertTrue(("audio" to false) in producers(meeting, annId).values)
        runBlocking { ann.client.getRoom().toggleAudio() }
        assertTrue(mic.enabled)

        // A restart leaves the room and joins it again, producing both anew.
        runBlocking { ann.client.restart() }
        // Again a new camera id, and the audio producer must be back after the rejoin.
        waitUntil { videoOf(meeting, annId).let { it != null && it != again } && ("audio" to false) in producers(meeting, annId).values }
    }

    @Test
    fun selectingTheRearCameraSwitchesTheCapture() {
        val ann = joinWithMedia(meetings.meeting(hive = false), "Ann")
        val devices = ann.client.sessionContext.events
        // The session lists exactly a front and a rear camera.
        assertEquals(setOf(CameraFacing.FRONT, CameraFacing.REAR), devices.getParticipants().map { it.facing }.toSet())
        val camera = ann.client.getEventBus().getLocalTracks().second!!.capturer as VideoSourceCapturer
        assertEquals("0", camera.deviceName)

        devices.setState(devices.getParticipants().first { it.facing == CameraFacing.REAR })

        // The same capturer object now reports "1": the switch happens on that capturer, not on a
        // new one.
        assertEquals("1", camera.deviceName)
        assertEquals(CameraFacing.REAR, devices.getState().facing)
    }

    @Test
    fun aScreenShareStartsFromTheCaptureActivityResultAndStops() {
        val meeting = meetings.meeting(hive = false)
        val ann = joinWithMedia(meeting, "Ann")
        val annId = ann.roomState.id
        ScreenShareManager.startCapture(ann.client.getRoom())

        // startCapture launches ScreenCaptureActivity; Robolectric only records it, so the test
        // builds it from that intent.
        val started = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(ScreenCaptureActivity::class.java, started).setup().get()
        val request = shadowOf(activity).nextStartedActivityForResult
        // Answers the activity's request with RESULT_OK and a projection intent, which makes it
        // start ScreenCaptureService.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent("projection"))
        val service = shadowOf(app).nextStartedService
        assertEquals(ScreenCaptureService::class.java.name, service.component!!.className)
        // The recorded service is created and started by hand so the capture begins.
        Robolectric.buildService(ScreenCaptureService::class.java, service).create().startCommand(0, 1)

        waitUntil { ("video" to true) in producers(meeting, annId).values }
        assertTrue(ann.client.getRoom().localPeer.screenShareTrack != null)
        // Ann's share, as the room lists it, shows in a screen-share view that renders the captured frames.
        val view = ScreenShareView(activity, ann.client.participantController.screenShares().single { it.id == annId })
        val track = view.participant.screenShareTrack as ScreenShareTracks
        // One 640x480 frame fed to the capturer's observer must reach the view's renderer at that
        // size.
        track.capturer!!.observer.onFrameCaptured(VideoFrame(JavaI420Buffer.allocate(640, 480), 0, 1L))
        assertEquals(640 to 480, view.findViewById<SurfaceViewRenderer>(R.id.video_renderer)!!.let { it.frameWidth to it.frameHeight })

        runBlocking { ScreenShareManager.stopCapture(ann.client.getRoom()) }
        waitUntil { ("video" to true) !in producers(meeting, annId).values }
        // Stopping must stop the service and end the native track.
        assertEquals(ScreenCaptureService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertEquals(MediaStreamTrack.State.ENDED, track.native.state())
    }

    @Test
    fun aScreenShareStartedBeforeTheCaptureIsAllowedDoesNotBlockTheNextOne() {
        val meeting = meetings.meeting(hive = false)
        val ann = joinWithMedia(meeting, "Ann")
        val annId = ann.roomState.id
        // Clears any leftover capture intent, so the first share has nothing to capture with.
        ScreenShareManager.pendingCaptureIntent = null
        // No capture is allowed yet: the share fails to start.
        runBlocking { ann.client.getEventBus().startShareScreen() }
        // The failed attempt leaves no screen-share producer; the full flow below must still
        // succeed after it.
        assertFalse(("video" to true) in producers(meeting, annId).values)

        ScreenShareManager.startCapture(ann.client.getRoom())
        val activity = Robolectric.buildActivity(ScreenCaptureActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent("projection"))
        Robolectric.buildService(ScreenCaptureService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)

        waitUntil { ("video" to true) in producers(meeting, annId).values }
    }
}
