/*
 * Checks recording and livestream control between peers in one meeting, on the socket service
 * (hive = true) or on the room node (hive = false). Each test takes a meeting and peers from
 * Meetings and drives one peer's controller. It then polls with waitUntil until the other peer's
 * state or logged callbacks catch up, and reads the server's per-meeting recordingId or
 * playbackUrl to confirm the change reached it. The listener classes log into CopyOnWriteArrayList
 * so the polling thread can read while callbacks append.
 */
package app.feature

import app.controllers.LiveStreamState
import app.controllers.LivestreamData
import app.controllers.RecordingState
import app.core.Result
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import listeners.LiveStreamListener
import listeners.RecordingListener
import meetingserver.Preset
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Meetings
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class RecordingAndLiveStreamTest {
    /**
     * A new Meetings per test instance; JUnit 4 builds one instance per test method, and close()
     * runs after each.
     */
    private val meetings = Meetings()

    @After
    fun close() = meetings.close()

    /** Writes down the recording callbacks a peer hears. */
    private class HeardRecording : RecordingListener {
        // Entries are plain strings so tests check them with `in`, e.g. "started" or
        // "state:RECORDING".
        val events = CopyOnWriteArrayList<String>()
        // Logs "state:" plus the enum name, giving the "state:RECORDING" and "state:STOPPING"
        // entries the tests look for.
        override fun meetingRecordingStateUpdated(state: RecordingState) { events += "state:$state" }
        override fun meetingRecordingStarted() { events += "started" }
        override fun meetingRecordingEnded() { events += "ended" }
        override fun meetingRecordingStopError(e: Exception) { events += "error" }
    }

    /** Writes down the livestream callbacks a peer hears, and the last data. */
    private class HeardLiveStream : LiveStreamListener {
        val events = CopyOnWriteArrayList<String>()
        @Volatile var data: LivestreamData? = null
        override fun liveStreamStateUpdate(data: LivestreamData) { this.data = data }
        override fun viewerCountUpdate(viewerCount: Int) { events += "viewers:$viewerCount" }
        override fun liveStreamStarting() { events += "starting" }
        override fun liveStreamStarted() { events += "started" }
        override fun liveStreamEnding() { events += "ending" }
        override fun liveStreamEnded() { events += "ended" }
        override fun liveStreamErrored() { events += "errored" }
    }

    /**
     * Ann starts recording, Bob's state turns to recording; Bob, host too, stops it (he fetches the
     * recording in progress, as he did not start it) and Ann hears it end.
     */
    private fun aHostRecordsAndTheOtherPeerFollows(hive: Boolean) {
        // The hive flag picks the server path, so the same steps run on both paths through the two
        // tests below.
        val meeting = meetings.meeting(hive)
        val ann = meetings.join(meeting, "Ann").client.recording
        val bob = meetings.join(meeting, "Bob").client.recording
        val annHeard = HeardRecording().also { ann.controller.addListener(it) }
        val bobHeard = HeardRecording().also { bob.controller.addListener(it) }

        runBlocking { ann.start() }
        // All three conditions are awaited because each can arrive on its own; checking only
        // states could read bobHeard before "started" is logged.
        waitUntil { bob.state == RecordingState.RECORDING && ann.state == RecordingState.RECORDING && "started" in bobHeard.events }
        assertTrue("state:RECORDING" in bobHeard.events)
        // Read while the recording runs, so the end can show it was set (non-empty) and then
        // cleared; `!!` fails the test if no id was set.
        val recordingId = meetings.server.rec.meetings.getValue(meeting.id).recordingId!!

        // Bob stops a recording Ann started, so his stop must work without having started it
        // himself.
        runBlocking { bob.stop() }
        waitUntil { ann.state == RecordingState.IDLE && "ended" in annHeard.events }
        assertEquals(RecordingState.IDLE, bob.state)
        // Bob's own listener must have passed through STOPPING on the way to the IDLE checked
        // above.
        assertTrue("state:STOPPING" in bobHeard.events)
        // Stopping clears the server's recordingId for the meeting.
        assertNull(meetings.server.rec.meetings.getValue(meeting.id).recordingId)
        assertTrue(recordingId.isNotEmpty())
    }

    @Test
    fun aHostRecordsAndTheOtherPeerFollowsOnTheSocketService() = aHostRecordsAndTheOtherPeerFollows(hive = true)

    @Test
    fun aHostRecordsAndTheOtherPeerFollowsOnTheRoomNode() = aHostRecordsAndTheOtherPeerFollows(hive = false)

    /** The room node tells a peer joining during a recording of the recorder among the room's peers. */
    @Test
    fun aPeerJoiningDuringARecordingOnTheRoomNodeSeesItRecording() {
        val meeting = meetings.meeting(hive = false)
        val ann = meetings.join(meeting, "Ann").client.recording
        runBlocking { ann.start() }
        waitUntil { ann.state == RecordingState.RECORDING }

        val bob = meetings.join(meeting, "Bob").client.recording

        waitUntil { bob.state == RecordingState.RECORDING }
    }

    @Test
    fun aPeerWithoutTheRecordPermissionIsRefused() {
        val meeting = meetings.meeting(hive = true)
        val bob = meetings.join(meeting, "Bob", Preset(canRecord = false)).client.recording

        // Calls the controller itself so the returned Result can be checked for Failure.
        val result = runBlocking { bob.controller.start() }

        assertTrue(result is Result.Failure)
        assertEquals(RecordingState.IDLE, bob.state)
        // `?.` because the server may hold no entry at all for a meeting where nothing was
        // started.
        assertNull(meetings.server.rec.meetings[meeting.id]?.recordingId)
    }

    @Test
    fun aLivestreamStartsItsViewerCountReachesThePeersAndItStops() {
        val meeting = meetings.meeting(hive = true)
        val ann = meetings.join(meeting, "Ann").client
        val bob = meetings.join(meeting, "Bob").client
        // A listener that leaves as the stream starts does not keep the next one from hearing it.
        bob.eventSink.addLiveStreamListener(object : LiveStreamListener by HeardLiveStream() {
            override fun liveStreamStarting() { bob.eventSink.removeLiveStreamListener(this) }
        })
        val heard = HeardLiveStream().also { bob.eventSink.addLiveStreamListener(it) }

        runBlocking { ann.liveStream.start() }
        // "viewers:2" counts both joined peers; the test waits for it before reading the data.
        waitUntil { "starting" in heard.events && "started" in heard.events && "viewers:2" in heard.events }
        val data = heard.data!!
        assertEquals(LiveStreamState.STARTED, data.state)
        // The stream URL peers receive must equal the playbackUrl the server stored, and roomName
        // the meeting id.
        assertEquals(meetings.server.rec.meetings.getValue(meeting.id).playbackUrl, data.liveStreamUrl)
        assertEquals(meeting.id, data.roomName)
        assertEquals(2, bob.liveStreamController.snapshot().viewerCount)

        runBlocking { ann.liveStream.stop() }
        waitUntil { "ended" in heard.events }
        assertEquals(LiveStreamState.STOPPED, heard.data!!.state)
        // Stopping clears the server's playbackUrl.
        assertNull(meetings.server.rec.meetings.getValue(meeting.id).playbackUrl)
    }

    /** On the room node nothing is broadcast: a peer of a livestream meeting reads the stream's state as it joins. */
    @Test
    fun aPeerJoiningALivestreamMeetingOnTheRoomNodeLoadsTheStream() {
        val meeting = meetings.meeting(hive = false)
        val ann = meetings.join(meeting, "Ann").client
        runBlocking { ann.liveStream.start() }

        // Bob joins with the LIVESTREAM view type after the stream started, so he can only learn
        // its state while joining.
        val bob = meetings.join(meeting, "Bob", Preset(viewType = "LIVESTREAM")).client

        waitUntil { bob.liveStreamController.snapshot().state == LiveStreamState.STARTED }
        assertEquals(meetings.server.rec.meetings.getValue(meeting.id).playbackUrl, bob.liveStreamController.snapshot().liveStreamUrl)
    }
}
