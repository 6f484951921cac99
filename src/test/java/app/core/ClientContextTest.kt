/*
 * Robolectric tests of the client's session lifecycle against the server held by Meetings, each
 * run once on the room node and once on the socket service. Every scenario is a private helper
 * taking the hive flag, and two @Test methods call it. peersOnServer reads the server's own room
 * state, so the checks cover what the server sees, not only the client's flags. Two further tests
 * check that init fails for an unknown meeting and for a blank token.
 */
package app.core

import app.controllers.MeetingConfig
import app.controllers.MeetingInfo
import db.MeetingConsumer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.sync.withLock
import meetingserver.Meeting
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Meetings
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class ClientContextTest {
    private val meetings = Meetings()

    @After
    fun close() = meetings.close()

    /** The peers the server has in [meeting]'s room on its transport. */
    private fun peersOnServer(meeting: Meeting): Set<String> = runBlocking {
        // Socket-service rooms are read under the server's mutex and room-node rooms under their
        // own monitor. The room node counts only peers marked joined, and a missing room gives an
        // empty set, so a removed room and an emptied one look the same.
        if (meeting.useHive) meetings.server.lock.withLock { meetings.server.rooms[meeting.id]?.peers?.keys?.toSet() ?: emptySet() }
        else meetings.server.roomNode.room("/${meeting.id}")?.let { room -> synchronized(room) { room.peers.values.filter { it.joined }.map { it.id }.toSet() } } ?: emptySet()
    }

    private fun joinAndLeave(hive: Boolean) {
        val meeting = meetings.meeting(hive)
        val ann = meetings.join(meeting, "Ann")
        assertTrue(ann.client.getRoom().joined)
        assertEquals(hive, ann.client.useSocketService)
        assertEquals("Ann", ann.roomState.name)
        // Exactly one peer, Ann's id, and no leftover peers on the server.
        assertEquals(setOf(ann.roomState.id), peersOnServer(meeting))

        ann.leaveRoom()
        // The server drops the peer after the client returns, so the test polls instead of
        // asserting at once.
        waitUntil { !ann.client.getRoom().joined && peersOnServer(meeting).isEmpty() }
    }

    @Test
    fun joinsAndLeavesAMeetingOnTheRoomNode() = joinAndLeave(hive = false)

    @Test
    fun joinsAndLeavesAMeetingOnTheSocketService() = joinAndLeave(hive = true)

    private fun restart(hive: Boolean) {
        val meeting = meetings.meeting(hive)
        val ann = meetings.join(meeting, "Ann")
        // The timeout makes a hung restart fail the test instead of blocking it.
        runBlocking { withTimeout(30_000) { ann.client.restart() } }
        assertTrue(ann.client.getRoom().joined)
        // After a restart the server must again hold exactly Ann's current id.
        waitUntil { peersOnServer(meeting) == setOf(ann.roomState.id) }
    }

    @Test
    fun aRestartedSessionIsInTheRoomAgainOnTheRoomNode() = restart(hive = false)

    @Test
    fun aRestartedSessionIsInTheRoomAgainOnTheSocketService() = restart(hive = true)

    private fun reconnect(hive: Boolean) {
        val meeting = meetings.meeting(hive)
        val ann = meetings.join(meeting, "Ann")
        runBlocking { withTimeout(30_000) { ann.client.disconnect() } }
        // Waiting for the server to drop Ann first means the next check proves a real rejoin, not
        // a session that never left.
        waitUntil { peersOnServer(meeting).isEmpty() }
        runBlocking { withTimeout(30_000) { ann.client.reconnect() } }
        waitUntil { peersOnServer(meeting) == setOf(ann.roomState.id) }
    }

    @Test
    fun aDisconnectedSessionReconnectsToTheRoomOnTheRoomNode() = reconnect(hive = false)

    @Test
    fun aDisconnectedSessionReconnectsToTheRoomOnTheSocketService() = reconnect(hive = true)

    @Test
    fun aTokenForAMeetingTheServerDoesNotKnowFailsTheInit() {
        val context = meetings.client()
        // A token for a meeting id the server has no room for; init must return an error rather
        // than null.
        val token = meetings.server.sessions.token("no-such-meeting", "someone")
        val error = meetings.init(context, MeetingInfo(token, MeetingConfig(false, false), meetings.server.baseUrl))
        assertNotNull(error)
    }

    @Test
    fun aBlankTokenFailsTheInitAndTheMeetingListenersHearIt() {
        val context = meetings.client()
        val failed = CompletableDeferred<Exception>()
        // The listener is added before init so the failure callback cannot fire before it is
        // registered.
        context.client.meetingHub.addListener(object : MeetingConsumer {
            override fun onMeetingInitFailed(exception: Exception) { failed.complete(exception) }
        })
        val error = meetings.init(context, MeetingInfo("", MeetingConfig(false, false), meetings.server.baseUrl))
        assertNotNull(error)
        // Init returning an error is not enough: the test also waits up to 10 seconds for the
        // listener to hear it.
        runBlocking { withTimeout(10_000) { failed.await() } }
    }
}
