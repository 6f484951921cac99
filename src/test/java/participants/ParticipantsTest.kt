/*
 * Follows the participants of one meeting as seen from Ann's session, on both backends. A Recorder
 * hooked into her participant controller, and onto one remote participant, writes down join, leave
 * and pin events as strings. The tests assert on the order of these events and on the participant
 * lists each session holds. Events come on other threads, so each check polls with waitUntil
 * before it asserts.
 */
package participants

import app.core.leaveRoom
import app.feature.DyteMeetingParticipant
import db.ChatEventsConsumer
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Meetings
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class ParticipantsTest {
    private val meetings = Meetings()

    @After
    fun close() = meetings.close()

    /** Writes down the room's participant events as "event:name", and a participant's own pins. */
    private class Recorder : ParticipantCollection, ParticipantListener {
        // A copy-on-write list, since listeners append from the emitter's threads while the test
        // reads it.
        val events = CopyOnWriteArrayList<String>()
        override fun onParticipantJoin(participant: Participant) { events += "join:${participant.name}" }
        override fun onParticipantLeave(participant: Participant) { events += "leave:${participant.name}" }
        override fun onParticipantPinned(participant: Participant) { events += "pinned:${participant.name}" }
        override fun onParticipantUnpinned(participant: Participant) { events += "unpinned:${participant.name}" }
        override fun onPinned() { events += "own:pinned" }
        override fun onAudioUpdate(audioEnabled: Boolean, participant: DyteMeetingParticipant) {}
        override fun onVideoUpdate(videoEnabled: Boolean, participant: DyteMeetingParticipant) {}
        override fun onActiveSpeakerChanged(participant: Participant) {}
        override fun onNoActiveSpeaker() {}
        override fun onScreenShareStarted(participant: Participant) {}
        override fun onScreenShareEnded(participant: Participant) {}
        override fun onScreenSharesUpdated() {}
        override fun setParticipants(participants: List<Participant>) {}
        override fun onAllParticipantsUpdated(allParticipants: List<DyteParticipant>) {}
        override fun onUpdate(participants: RoomParticipants) {}
        override fun onAudioUpdate(isEnabled: Boolean) {}
        override fun onVideoUpdate(isEnabled: Boolean) {}
        override fun onUnpinned() { events += "own:unpinned" }
        override fun onScreenShareStarted() {}
        override fun onScreenShareEnded() {}
        override fun onUpdate(participant: Participant) {}
    }

    /**
     * Ann's room as Bob joins, the grid goes to page 1, Ann pins and unpins Bob and greets him, and Bob
     * leaves; Carl, who has only set up meanwhile, is not in the room until he joins, by his name.
     */
    private fun aSecondPeerJoinsIsPagedPinnedAndLeaves(hive: Boolean) {
        val meeting = meetings.meeting(hive)
        val ann = meetings.join(meeting, "Ann")
        val room = ann.session
        val recorder = Recorder()
        // Added on the emitter's own thread, so no emit is iterating the listeners meanwhile.
        room.participantController.dispatch(recorder)
        // dispatch hands the registration to the emitter's thread, so the test waits until the
        // recorder shows up among the listeners.
        waitUntil { recorder in room.participantController.listeners }

        val carl = meetings.client()
        // Carl only initialises a session here; init answers null on success, and he joins the
        // room near the end.
        assertEquals(null, meetings.init(carl, meetings.info(meeting, "Carl")))
        val bob = meetings.join(meeting, "Bob")
        waitUntil { room.joinedParticipants.any { it.name == "Bob" } }
        // Bob's own list holds both himself and Ann.
        assertEquals(listOf("Ann", "Bob"), bob.session.joinedParticipants.map { it.name }.sorted())
        val bobOnAnn = room.joinedParticipants.first { it.name == "Bob" }
        // The same peer carries one id in Ann's view and in his own.
        assertEquals(bob.roomState.id, bobOnAnn.id)
        assertTrue(recorder.events.contains("join:Bob"))

        room.setPage(1)
        waitUntil { room.participantController.pageState.currentPageNumber == 1 }
        assertTrue(room.activeParticipants.any { it.id == bobOnAnn.id })

        // The recorder also hears Bob's own pin events as Ann sees him, recorded as own:pinned and
        // own:unpinned.
        bobOnAnn.addParticipantUpdateListener(recorder)
        runBlocking { bobOnAnn.pin() }
        // The room's and the participant's events come on different threads, in either order.
        waitUntil { room.pinned?.id == bobOnAnn.id && recorder.events.containsAll(listOf("own:pinned", "pinned:Bob")) }
        waitUntil { bob.session.pinned?.id == bob.roomState.id }
        // Cid joins while Bob is pinned and still learns of the pin.
        val cid = meetings.join(meeting, "Cid")
        waitUntil { cid.session.pinned?.id == bob.roomState.id }
        runBlocking { bobOnAnn.unpin() }
        waitUntil { room.pinned == null && recorder.events.contains("unpinned:Bob") }

        // Bob's room listener completes the deferred with the first message's type and payload.
        val received = CompletableDeferred<Pair<String, HashMap<*, *>>>()
        val bobsSelf = object : ChatEventsConsumer {
            override fun onRoomMessage(type: String, payload: HashMap<*, *>) { received.complete(type to payload) }
        }
        bob.client.getRoom().dispatch(bobsSelf)
        waitUntil { bobsSelf in bob.client.getRoom().listeners }
        room.broadcastMessage("wave", mapOf("from" to "Ann", "count" to 2, "at" to 1_700_000_000_000L))
        val (type, payload) = runBlocking { withTimeout(10_000) { received.await() } }
        // The payload keeps its number types: 2 stays an Int and the timestamp stays a Long, since
        // map equality fails on 2L against 2.
        assertEquals("wave" to mapOf("from" to "Ann", "count" to 2, "at" to 1_700_000_000_000L), type to payload)

        bob.leaveRoom()
        waitUntil { recorder.events.contains("leave:Bob") }
        assertTrue(room.joinedParticipants.none { it.id == bobOnAnn.id })
        // Filtering on the :Bob suffix leaves out own:pinned and own:unpinned, and checks that the
        // room saw each step once, in this order.
        assertEquals(listOf("join:Bob", "pinned:Bob", "unpinned:Bob", "leave:Bob"), recorder.events.filter { it.endsWith(":Bob") })

        assertEquals(null, meetings.joinRoom(carl))
        waitUntil { room.joinedParticipants.any { it.name == "Carl" } }
        // Carl's join comes after Bob's and Cid's, so it is announced when he joins the room, not
        // when he set up.
        assertEquals(listOf("join:Bob", "join:Cid", "join:Carl"), recorder.events.filter { it.startsWith("join:") })
    }

    /**
     * The same scenario runs on the room node and on the socket service.
     */
    @Test
    fun aSecondPeerJoinsIsPagedPinnedAndLeavesOnTheRoomNode() = aSecondPeerJoinsIsPagedPinnedAndLeaves(hive = false)

    @Test
    fun aSecondPeerJoinsIsPagedPinnedAndLeavesOnTheSocketService() = aSecondPeerJoinsIsPagedPinnedAndLeaves(hive = true)

    /** Ann pins Bob and Bob leaves: the room hears Bob unpinned, and so does Bob as Ann sees him. */
    @Test
    fun aPinnedPeerWhoLeavesIsUnpinnedOnTheRoomNode() {
        val meeting = meetings.meeting(hive = false)
        val ann = meetings.join(meeting, "Ann")
        val room = ann.session
        val recorder = Recorder()
        room.participantController.dispatch(recorder)
        waitUntil { recorder in room.participantController.listeners }
        val bob = meetings.join(meeting, "Bob")
        waitUntil { room.joinedParticipants.any { it.name == "Bob" } }
        val bobOnAnn = room.joinedParticipants.first { it.name == "Bob" }
        bobOnAnn.addParticipantUpdateListener(recorder)
        runBlocking { bobOnAnn.pin() }
        waitUntil { room.pinned?.id == bobOnAnn.id && recorder.events.containsAll(listOf("own:pinned", "pinned:Bob")) }

        bob.leaveRoom()
        // Leaving must raise both the room's unpin and the participant's own one.
        waitUntil("Bob is unpinned") { recorder.events.containsAll(listOf("unpinned:Bob", "own:unpinned")) }
        assertEquals(null, room.pinned)
    }

    /** On the socket service Ann's grid, as Dart gets it, refreshed once Bob is in it, holds each of them once. */
    @Test
    fun aRefreshedGridHoldsSelfOnceOnTheSocketService() {
        val meeting = meetings.meeting(hive = true)
        val ann = meetings.join(meeting, "Ann")
        val room = ann.session
        meetings.join(meeting, "Bob")
        waitUntil { room.activeParticipants.any { it.name == "Bob" } }
        // The refresh rebuilds the grid list; the sorted comparison fails if Ann appears in it
        // twice.
        runBlocking { room.participantController.refreshGridParticipants(false) }
        assertEquals(listOf("Ann", "Bob"), room.participantController.activeParticipants.items.map { it.name }.sorted())
    }
}
