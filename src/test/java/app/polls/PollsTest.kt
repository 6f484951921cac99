/*
 * Checks poll creation and voting between two participants, once on the socket service (hive =
 * true) and once on the room node (hive = false). Each participant registers a Heard listener. Ann
 * creates a poll and Bob hears it through newPoll. Bob then votes, and Ann hears the new counts
 * through pollUpdates. The test waits for state that listener callbacks set, so Heard's fields are
 * thread-safe.
 */
package app.polls

import app.core.DyteClientContext
import app.feature.PollMessage
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import listeners.PollListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Meetings
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class PollsTest {
    private val meetings = Meetings()

    @After
    fun close() = meetings.close()

    /** What a participant's poll listener hears: each new poll, and the last list. */
    private class Heard : PollListener {
        // Written from listener callbacks and read by the test thread; a copy-on-write list lets
        // the test read while entries are added.
        val created = CopyOnWriteArrayList<PollMessage>()
        @Volatile var polls: List<PollMessage> = emptyList()
        override fun newPoll(poll: PollMessage) { created += poll }
        // The list is copied so that later changes to the passed list cannot alter what the test
        // reads.
        override fun pollUpdates(pollMessages: ArrayList<PollMessage>) { polls = ArrayList(pollMessages) }
    }

    private fun listen(context: DyteClientContext): Heard {
        val heard = Heard()
        val polls = context.client.getAnalytics()
        polls.dispatch(heard)
        // Registration can finish after dispatch returns, and events heard before it would be
        // missed, so the test waits until the listener is in the list.
        waitUntil { heard in polls.listeners }
        return heard
    }

    /** Ann's poll reaches Bob; Bob's vote reaches Ann as the option's count and voter. */
    private fun aPollIsCreatedAndAVoteUpdatesItsCountsForTheOtherPeer(hive: Boolean) {
        val meeting = meetings.meeting(hive)
        val annContext = meetings.join(meeting, "Ann")
        val ann = listen(annContext)
        val bobContext = meetings.join(meeting, "Bob")
        val bob = listen(bobContext)

        // A poll needs two options: this one is never sent.
        runBlocking { annContext.client.poll.createPoll("Lunch?", listOf("Pizza"), anonymous = false, hideVotes = true) }
        runBlocking { annContext.client.poll.createPoll("Lunch?", listOf("Pizza", "Soup"), anonymous = false, hideVotes = true) }
        waitUntil { bob.created.isNotEmpty() }
        // single() would fail if the one-option poll had also arrived, so this line also checks
        // that it was refused.
        val poll = bob.created.single()
        assertEquals(listOf("Pizza", "Soup"), poll.options.map { it.text })
        assertEquals("Ann", poll.createdBy)
        assertEquals(true, poll.hideVotes)

        runBlocking { bobContext.client.poll.votePoll(poll, poll.options[1]) }
        // Waits until Ann's only poll shows one vote for the second option; singleOrNull keeps the
        // wait going while Ann has no poll or more than one.
        waitUntil { ann.polls.singleOrNull()?.options?.get(1)?.count == 1 }
        val voted = ann.polls.single()
        assertEquals(listOf(0, 1), voted.options.map { it.count })
        assertEquals(listOf("Bob"), voted.options[1].votes.map { it.name })
        // voted holds participant ids, here Bob's room id.
        assertEquals(listOf(bobContext.roomState.id), voted.voted)
    }

    @Test
    fun aPollIsCreatedAndAVoteUpdatesItsCountsForTheOtherPeerOnTheSocketService() =
        aPollIsCreatedAndAVoteUpdatesItsCountsForTheOtherPeer(hive = true)

    @Test
    fun aPollIsCreatedAndAVoteUpdatesItsCountsForTheOtherPeerOnTheRoomNode() =
        aPollIsCreatedAndAVoteUpdatesItsCountsForTheOtherPeer(hive = false)
}
