/*
 * Runs two peers through the full client in one socket-service meeting and checks what each sees
 * of the other. Once both list each other as joined, a Recorder goes on each remote participant.
 * Bob's camera is toggled on and off, then Ann starts and stops a screen share. Each step waits
 * for both the participant's state and the matching callback. The last assertions require the
 * exact callback order with no extras.
 */
package app.media

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import participants.Participant
import participants.ParticipantListener
import testing.Meetings
import testing.consentToScreenCapture
import testing.giveCamerasAndMicrophone
import testing.waitUntil

/** On the socket service, the other peers see a peer's camera and screen share through the hive's consumers. */
@RunWith(RobolectricTestRunner::class)
class HivePeerMediaTest {
    private val meetings = Meetings()

    @After
    fun close() = meetings.close()

    /** Writes down one participant's video and screen-share updates. */
    private class Recorder : ParticipantListener {
        // Copy-on-write, because callbacks append while waitUntil reads from the test thread.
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
        giveCamerasAndMicrophone()
        val meeting = meetings.meeting(hive = true)
        val ann = meetings.join(meeting, "Ann")
        val bob = meetings.join(meeting, "Bob")
        // Both directions are awaited first, because the first { } calls below throw if the
        // participant is not listed yet.
        waitUntil { ann.session.joinedParticipants.any { it.id == bob.roomState.id } && bob.session.joinedParticipants.any { it.id == ann.roomState.id } }
        val bobOnAnn = ann.session.joinedParticipants.first { it.id == bob.roomState.id }
        val seen = Recorder().also { bobOnAnn.addParticipantUpdateListener(it) }
        // Bob joined after Ann: he consumes her media as the join's completion selects her.
        val annOnBob = bob.session.joinedParticipants.first { it.id == ann.roomState.id }
        val shared = Recorder().also { annOnBob.addParticipantUpdateListener(it) }

        runBlocking { bob.client.getRoom().toggleVideo() }
        // State, track and callback are awaited together because each can be set separately.
        waitUntil("Ann sees Bob's camera") { bobOnAnn.videoEnabled && bobOnAnn.videoTrack != null && "video:true" in seen.events }
        runBlocking { bob.client.getRoom().toggleVideo() }
        waitUntil("Ann sees Bob's camera off") { !bobOnAnn.videoEnabled && "video:false" in seen.events }

        // Ann shares her screen, the capture consent given.
        ScreenShareManager.startCapture(ann.client.getRoom())
        // Given after startCapture; the share cannot begin until consent is given.
        consentToScreenCapture()
        waitUntil("Bob sees Ann's screen share") { annOnBob.screenShareTrack != null && "screenshare:started" in shared.events }
        runBlocking { ScreenShareManager.stopCapture(ann.client.getRoom()) }
        waitUntil("Bob sees Ann's screen share end") { annOnBob.screenShareTrack == null && "screenshare:ended" in shared.events }
        // Exact lists, so a repeated or extra callback fails the test even though the waits above
        // passed.
        assertEquals(listOf("video:true", "video:false"), seen.events)
        assertEquals(listOf("screenshare:started", "screenshare:ended"), shared.events)
    }
}
