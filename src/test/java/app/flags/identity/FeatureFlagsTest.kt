/*
 * Checks that a server-side flag, targeted by a roomName trait, picks a client's plugins
 * controller. A peer in the flagged room-node meeting reads "socket-service" and gets
 * SocketServicePluginsController. A peer in the other meeting reads an empty value and gets
 * RoomNodePluginsController.
 */
package app.flags.identity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import plugin.SocketServicePluginsController
import testing.Meetings

@RunWith(RobolectricTestRunner::class)
class FeatureFlagsTest {
    private val meetings = Meetings()

    @After
    fun close() = meetings.close()

    /** Two room-node meetings; the server's flag puts the plugins of one of them on the socket service. */
    @Test
    fun aFlagSetOnTheServerChoosesThePluginsSocketServer() {
        val plain = meetings.meeting(hive = false)
        val flagged = meetings.meeting(hive = false)
        // Set before either peer joins, and matched only to the flagged meeting's id through the
        // roomName trait.
        meetings.server.rec.setFlag("plugin_socket_server", "socket-service", trait = "roomName" to flagged.id)

        val ann = meetings.join(plain, "Ann").client
        val bob = meetings.join(flagged, "Bob").client

        assertEquals("", ann.featureFlags().getFlagValue("plugin_socket_server"))
        assertTrue(ann.plugins.controller is roomnode.RoomNodePluginsController)
        assertEquals("socket-service", bob.featureFlags().getFlagValue("plugin_socket_server"))
        assertTrue(bob.plugins.controller is SocketServicePluginsController)
    }
}
