package app.media

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import io.evbenor.core.media.ScreenCaptureActivity
import io.evbenor.core.media.ScreenCaptureService
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import participants.Participant
import participants.ParticipantListener
import testing.Meetings
import testing.waitUntil

/** On the socket service, the other peers see a peer's camera and screen share through the hive's consumers. */
@RunWith(RobolectricTestRunner::class)
class HivePeerMediaTest {
    private val meetings = Meetings()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun close() = meetings.close()

    /** Writes down one participant's video and screen-share updates. */
    private class Recorder : ParticipantListener {
        val events = CopyOnWriteArrayList<String>()
        override fun onVideoUpdate(isEnabled: Boolean) { events += "video:$isEnabled" }
        override fun onScreenShareStarted() { events += "screenshare:started" }
        override fun onScreenShareEnded() { events += "screenshare:ended" }
        override fun onAudioUpdate(isEnabled: Boolean) {}
        override fun onPinned() {}
        override fun onUnpinned() {}
        override fun onUpdate(participant: Participant) {}
    }

    @Test
    fun anotherPeerSeesTheCameraOnAndOffAndTheScreenShareStartAndEnd() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val camera = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", camera)
        val meeting = meetings.meeting(hive = true)
        val ann = meetings.join(meeting, "Ann")
        val bob = meetings.join(meeting, "Bob")
        waitUntil { ann.session.joinedParticipants.any { it.id == bob.roomState.id } && bob.session.joinedParticipants.any { it.id == ann.roomState.id } }
        val bobOnAnn = ann.session.joinedParticipants.first { it.id == bob.roomState.id }
        val seen = Recorder().also { bobOnAnn.addParticipantUpdateListener(it) }
        // Bob joined after Ann: he consumes her media as the join's completion selects her.
        val annOnBob = bob.session.joinedParticipants.first { it.id == ann.roomState.id }
        val shared = Recorder().also { annOnBob.addParticipantUpdateListener(it) }

        runBlocking { bob.client.getRoom().toggleVideo() }
        waitUntil("Ann sees Bob's camera") { bobOnAnn.videoEnabled && bobOnAnn.videoTrack != null && "video:true" in seen.events }
        runBlocking { bob.client.getRoom().toggleVideo() }
        waitUntil("Ann sees Bob's camera off") { !bobOnAnn.videoEnabled && "video:false" in seen.events }

        // Ann shares her screen, the capture consent given.
        ScreenShareManager.startCapture(ann.client.getRoom())
        val activity = Robolectric.buildActivity(ScreenCaptureActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent("projection"))
        Robolectric.buildService(ScreenCaptureService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        waitUntil("Bob sees Ann's screen share") { annOnBob.screenShareTrack != null && "screenshare:started" in shared.events }
        runBlocking { ScreenShareManager.stopCapture(ann.client.getRoom()) }
        waitUntil("Bob sees Ann's screen share end") { annOnBob.screenShareTrack == null && "screenshare:ended" in shared.events }
        assertEquals(listOf("video:true", "video:false"), seen.events)
        assertEquals(listOf("screenshare:started", "screenshare:ended"), shared.events)
    }
}
