/*
 * Exercises the waiting room from the host's side, with each scenario run once with hive = false
 * and once with hive = true. Waiting participants are initialized synchronously but joined through
 * startJoin, whose deferred settles only once the host accepts or rejects them. The first scenario
 * checks join outcomes, waitlist statuses and the emptied waitlist. The second goes on to a
 * webinar stage request and checks that the rejected peer hears none of it. Heard records listener
 * callbacks as strings that the assertions search.
 */
package waitlist

import app.core.DyteClientContext
import app.core.ErrorDetails
import app.feature.acceptWaitListedRequest
import app.feature.WaitlistPlugin
import app.feature.rejectWaitListedRequest
import db.HiveController
import db.WaitListConsumer
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import meetingserver.Meeting
import meetingserver.Preset
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import participants.Participant
import participants.WaitlistStatus
import testing.Meetings
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class WaitlistTest {
    private val meetings = Meetings()

    @After
    fun close() = meetings.close()

    /** A participant who starts joining [meeting]; the join's outcome (null: joined) completes later. */
    private fun startJoin(meeting: Meeting, name: String, preset: Preset): Pair<DyteClientContext, CompletableDeferred<ErrorDetails?>> {
        val context = meetings.client()
        check(meetings.init(context, meetings.info(meeting, name, preset)) == null) { "init of $name failed" }
        val joined = CompletableDeferred<ErrorDetails?>()
        // Not awaited here: a waiting participant's join calls back only after the host decides,
        // and the caller triggers that decision later.
        context.scope.launch { context.client.joinInitializedRoom({ joined.complete(null) }, { joined.complete(it) }) }
        return context to joined
    }

    private fun oneAcceptedOneRejected(hive: Boolean) {
        val meeting = meetings.meeting(hive)
        val host = meetings.join(meeting, "Hana", Preset(host = true))
        val waits = Preset(host = false, waitingRoomType = "ON_ACCEPT")
        val (ann, annJoined) = startJoin(meeting, "Ann", waits)
        val (bob, bobJoined) = startJoin(meeting, "Bob", waits)
        val waitlist = host.client.getRoom().waitlistController
        // Comparing sets of names lets the wait pass whichever request arrives first.
        waitUntil("both wait") { waitlist.waitlisted.map { it.name }.toSet() == setOf("Ann", "Bob") }
        assertEquals(WaitlistStatus.WAITING, ann.roomState.waitlistStatus)
        // Neither join may have completed before the host decided; this shows the ON_ACCEPT preset
        // held both participants.
        assertTrue(!annJoined.isCompleted && !bobJoined.isCompleted)

        runBlocking {
            waitlist.waitlisted.first { it.name == "Ann" }.acceptWaitListedRequest()
            waitlist.waitlisted.first { it.name == "Bob" }.rejectWaitListedRequest()
            // Accepting settles Ann's join with null and rejecting settles Bob's with an error;
            // each gets 10 s.
            assertNull(withTimeout(10_000) { annJoined.await() })
            assertNotNull(withTimeout(10_000) { bobJoined.await() })
        }
        assertEquals(WaitlistStatus.ACCEPTED, ann.roomState.waitlistStatus)
        assertEquals(WaitlistStatus.REJECTED, bob.roomState.waitlistStatus)
        // Both decisions take their entries off the host's list, so no one is left waiting.
        assertTrue(waitlist.waitlisted.isEmpty())
        // Polled, because the host's participant list is updated separately from Ann's join
        // callback.
        waitUntil("the host sees Ann in the room") { host.session.joinedParticipants.any { it.id == ann.roomState.id } }
    }

    @Test
    fun oneWaitingPeerIsAcceptedAndAnotherRejectedOnTheRoomNode() = oneAcceptedOneRejected(hive = false)

    @Test
    fun oneWaitingPeerIsAcceptedAndAnotherRejectedOnTheSocketService() = oneAcceptedOneRejected(hive = true)

    /** What a peer hears of the stage and, as a host, of the waiting room. */
    private class Heard : HiveController, WaitListConsumer {
        val events = CopyOnWriteArrayList<String>()
        // Events are kept as strings such as "requests [id]", so assertions can look up exact
        // entries and compare their positions.
        override fun onStageRequestsUpdated(accessRequests: List<Participant>) { events += "requests ${accessRequests.map { it.id }}" }
        override fun onPresentRequestReceived() { events += "granted" }
        override fun onPresentRequestClosed(participant: Participant) { events += "closed ${participant.id}" }
        override fun onWaitListParticipantJoined(participant: WaitlistPlugin) { events += "waits ${participant.name}" }
        override fun onWaitListParticipantRejected(participant: WaitlistPlugin) { events += "turned away ${participant.name}" }
    }

    private fun aPeerTurnedAwayHearsNothingMore(hive: Boolean) {
        val meeting = meetings.meeting(hive)
        val host = meetings.join(meeting, "Hana", Preset(viewType = "WEBINAR", host = true))
        // WEBINAR with stageAccess CAN_REQUEST lets Carl ask for the stage once admitted.
        val waits = Preset(viewType = "WEBINAR", host = false, waitingRoomType = "ON_ACCEPT", stageAccess = "CAN_REQUEST")
        val (carl, carlJoined) = startJoin(meeting, "Carl", waits)
        val (dan, danJoined) = startJoin(meeting, "Dan", waits)
        // Dan's listener is added before he is turned away, so it would record any stage event
        // still sent to him.
        val hostHeard = Heard().also { host.client.stage.addListener(it) }
        val carlHeard = Heard().also { carl.client.stage.addListener(it) }
        val danHeard = Heard().also { dan.client.stage.addListener(it) }
        val waitlist = host.client.getRoom().waitlistController.also { it.addListener(hostHeard) }
        waitUntil("both wait") { waitlist.waitlisted.map { it.name }.toSet() == setOf("Carl", "Dan") }
        runBlocking {
            waitlist.waitlisted.first { it.name == "Carl" }.acceptWaitListedRequest()
            waitlist.waitlisted.first { it.name == "Dan" }.rejectWaitListedRequest()
            assertNull(withTimeout(10_000) { carlJoined.await() })
            assertNotNull(withTimeout(10_000) { danJoined.await() })
        }

        val id = carl.roomState.id
        runBlocking { carl.stage.requestAccess() }
        // The host's listener reports the pending requests, and Carl's id in that list shows his
        // request arrived.
        waitUntil("the host hears the request") { "requests [$id]" in hostHeard.events }
        runBlocking { host.stage.grantAccess(id) }
        waitUntil("Carl hears the grant") { "granted" in carlHeard.events }
        // An empty request list recorded after the one holding Carl's id means the grant cleared
        // his request; for example, "requests []" at index 3 after "requests [id]" at index 1
        // passes.
        waitUntil("the host hears the request granted") { hostHeard.events.lastIndexOf("requests []") > hostHeard.events.indexOf("requests [$id]") }
        // Dan was rejected before any stage activity, so his listener must have recorded nothing
        // at all.
        assertEquals(emptyList<String>(), danHeard.events)
        // The host turned Dan away itself: its waitlist does not bring him back.
        assertEquals("turned away Dan", hostHeard.events.last { it.endsWith("Dan") })
    }

    @Test
    fun aPeerTurnedAwayHearsNoMoreOfTheRoomAsTheStageGoesOnOnTheRoomNode() = aPeerTurnedAwayHearsNothingMore(hive = false)

    @Test
    fun aPeerTurnedAwayHearsNoMoreOfTheRoomAsTheStageGoesOnOnTheSocketService() = aPeerTurnedAwayHearsNothingMore(hive = true)
}
