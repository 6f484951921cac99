/*
 * Checks that a tab the host syncs reaches the other participants, on a room-node meeting and on a
 * socket-service meeting, through one scenario parameterized by hive. Each test gets its own
 * Meetings, closed after it. The scenario checks three receivers in turn: the peer's tab syncer
 * state, the peer's meeting listeners, and a participant who joins only after the sync.
 */
package spotlight

import db.MeetingConsumer
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import meetingserver.Preset
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import participants.TabType
import testing.Meetings
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class SpotlightTest {
    private val meetings = Meetings()

    @After
    fun close() = meetings.close()

    private fun theActiveTabReachesTheOtherPeer(hive: Boolean) {
        val meeting = meetings.meeting(hive)
        val host = meetings.join(meeting, "Hana", Preset(host = true))
        val peer = meetings.join(meeting, "Pat", Preset(host = false))
        // Waiting until the host sees the peer makes the sync reach a peer already in the room, so
        // this part covers live delivery rather than the late-join path.
        waitUntil("the host sees the peer") { host.session.joinedParticipants.any { it.id == peer.roomState.id } }
        val heard = CopyOnWriteArrayList<ActiveTab>()
        peer.client.meetingHub.addListener(object : MeetingConsumer {
            override fun onActiveTabUpdate(activeTab: ActiveTab) { heard += activeTab }
        })

        runBlocking { host.client.meetingInfo().syncTab("plugin-1", TabType.PLUGIN) }
        val expected = ActiveTab("plugin-1", TabType.PLUGIN, host.roomState.userId)
        waitUntil("the peer has the host's tab") { peer.client.meetingInfo().tabSyncer?.activeTab?.value == expected }
        waitUntil("the peer's meeting listeners hear it") { expected in heard }

        val late = meetings.join(meeting, "Lee", Preset(host = false))
        waitUntil("a peer who joins later gets it") { late.client.meetingInfo().tabSyncer?.activeTab?.value == expected }
    }

    @Test
    fun theActiveTabReachesTheOtherPeerOnTheRoomNode() = theActiveTabReachesTheOtherPeer(hive = false)

    @Test
    fun theActiveTabReachesTheOtherPeerOnTheSocketService() = theActiveTabReachesTheOtherPeer(hive = true)
}
