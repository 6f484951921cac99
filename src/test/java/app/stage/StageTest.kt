/*
 * Takes a webinar viewer through the stage cycle of request, grant, join and kick, on the room
 * node and on the socket service. Hana joins with a host preset, and Vic joins with a preset that
 * lets him request stage access. Each registers a Heard listener on its stage controller. After
 * each step the test checks Vic's own stageStatus and what the host's session and listeners
 * report. Steps run with runBlocking, and effects on the other peer are awaited with waitUntil,
 * whose message names the step that timed out.
 */
package app.stage

import app.controllers.StageState
import db.HiveController
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import meetingserver.Preset
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import participants.Participant
import testing.Meetings
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class StageTest {
    private val meetings = Meetings()

    @After
    fun close() = meetings.close()

    /** What a peer's stage listeners (the Dart side's interface) hear. */
    private class Heard : HiveController {
        // Filled by listener callbacks and read by the test thread, hence the copy-on-write list.
        // Each event is stored as a string so the test can check for it by membership.
        val events = CopyOnWriteArrayList<String>()
        // The ids print as a list, so a single requester gives "requests [id]".
        override fun onStageRequestsUpdated(accessRequests: List<Participant>) { events += "requests ${accessRequests.map { it.id }}" }
        override fun onPresentRequestReceived() { events += "granted" }
        override fun onRemovedFromStage() { events += "removed" }
        override fun onParticipantStartedPresenting(participant: Participant) { events += "presenting ${participant.id}" }
    }

    private fun requestGrantJoinKick(hive: Boolean) {
        val meeting = meetings.meeting(hive)
        val host = meetings.join(meeting, "Hana", Preset(viewType = "WEBINAR", host = true))
        val viewer = meetings.join(meeting, "Vic", Preset(viewType = "WEBINAR", host = false, stageAccess = "CAN_REQUEST"))
        val hostHeard = Heard().also { host.client.stage.addListener(it) }
        val viewerHeard = Heard().also { viewer.client.stage.addListener(it) }
        // Vic's own room state; its stageStatus is read fresh at each check.
        val vic = viewer.roomState
        // Vic as listed in the host's session, or null until the host sees him.
        fun vicAsHostSeesHim() = host.session.joinedParticipants.firstOrNull { it.id == vic.id }
        // The request is made only once the host knows the viewer.
        waitUntil("the host sees the viewer") { vicAsHostSeesHim() != null }

        runBlocking { viewer.stage.requestAccess() }
        // requestAccess has set the viewer's own state by the time it returns, so this assertion
        // needs no wait.
        assertEquals(StageState.REQUESTED_TO_JOIN_STAGE, vic.stageStatus)
        waitUntil("the host hears the request") { "requests [${vic.id}]" in hostHeard.events }

        runBlocking { host.stage.grantAccess(vic.id) }
        // Both the status and the granted callback must arrive before the viewer joins.
        waitUntil("the viewer is let on the stage") { vic.stageStatus == StageState.ACCEPTED_TO_JOIN_STAGE && "granted" in viewerHeard.events }

        runBlocking { viewer.stage.join() }
        waitUntil("the viewer is on the stage for both") {
            // The viewer's own state and the host's copy must both show ON_STAGE before the host
            // kicks him.
            vic.stageStatus == StageState.ON_STAGE && vicAsHostSeesHim()?.stageStatus == StageState.ON_STAGE
        }
        waitUntil("the host hears the viewer present") { "presenting ${vic.id}" in hostHeard.events }

        runBlocking { host.stage.kick(vic.id) }
        waitUntil("the viewer is kicked off the stage") { vic.stageStatus == StageState.OFF_STAGE && "removed" in viewerHeard.events }
    }

    @Test
    fun aViewerRequestsIsGrantedJoinsAndIsKickedOnTheRoomNode() = requestGrantJoinKick(hive = false)

    @Test
    fun aViewerRequestsIsGrantedJoinsAndIsKickedOnTheSocketService() = requestGrantJoinKick(hive = true)
}
