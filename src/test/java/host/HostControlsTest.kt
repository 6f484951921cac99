package host

import app.core.Result
import kotlinx.coroutines.runBlocking
import meetingserver.Preset
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Meetings
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class HostControlsTest {
    private val meetings = Meetings()

    @After
    fun close() = meetings.close()

    @Test
    fun theHostMutesAPeerAndThePeersAudioIsOff() {
        val meeting = meetings.meeting(hive = false)
        val host = meetings.join(meeting, "Hana", Preset(host = true))
        val peer = meetings.join(meeting, "Pat", Preset(host = false))
        // The peer turns its own audio on first, so the host's mute has a state to change.
        runBlocking { peer.client.getRoom().toggleAudio() }
        assertTrue(peer.roomState.audioEnabled)
        waitUntil("the host sees the peer") { host.session.joinedParticipants.any { it.id == peer.roomState.id } }

        // first needs the peer already in the host's list, which the wait above ensures; the mute
        // then reaches the peer asynchronously, hence the wait below.
        host.session.joinedParticipants.first { it.id == peer.roomState.id }.disableAudio()
        waitUntil("the peer's audio is off") { !peer.roomState.audioEnabled }
    }

    @Test
    fun aPeerWhoIsNotHostCannotKickTheHostCan() {
        // The socket service is needed here, since roomPeers dereferences hiveService with !!.
        val meeting = meetings.meeting(hive = true)
        val host = meetings.join(meeting, "Hana", Preset(host = true))
        val peer = meetings.join(meeting, "Pat", Preset(host = false))
        val hostId = host.roomState.id
        val peerId = peer.roomState.id
        waitUntil("each sees the other") {
            host.session.joinedParticipants.any { it.id == peerId } && peer.session.joinedParticipants.any { it.id == hostId }
        }
        // Asks the room itself for its peers' ids rather than reading a session's local list.
        fun roomPeers(of: app.core.DyteClientContext) = runBlocking { of.client.participantController.hiveService!!.getRoomPeersInfo() }.map { it.peerId }

        // The result of the non-host's kick is not checked; what matters is that the host stays in
        // the room.
        runBlocking { peer.session.joinedParticipants.first { it.id == hostId }.kick() }
        // The room's answer comes after the kick, which the server handled first.
        assertTrue(hostId in roomPeers(peer))

        val kicked = runBlocking { host.session.joinedParticipants.first { it.id == peerId }.kick() }
        assertTrue(kicked is Result.Success)
        waitUntil("the peer is out of the room") { peerId !in roomPeers(host) && host.session.joinedParticipants.none { it.id == peerId } }
    }
}
