/*
 * Runs IxtarixSocketService clients against a MeetingServer started for each test. setUp makes a
 * single-thread dispatcher Main and publishes the server's socket URL as a system property, and
 * tearDown undoes this in reverse order: clients disconnect, the property is cleared, the server
 * stops, then Main is reset and its executor closed. Every client comes from connected, which
 * records it for tearDown, connects it and joins room-1 before a test uses it.
 */
package socketservice

import app.ixtarix.IxtarixConfiguration
import app.room.BroadcastMessage
import app.room.RoomPeersInfoResponse
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import meetingserver.MeetingServer
import okio.ByteString.Companion.encodeUtf8
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import java.util.concurrent.Executors

class IxtarixSocketServiceTest {
    /**
     * Installed as Dispatchers.Main in setUp, so anything dispatched to Main runs on this one
     * thread without an Android looper.
     */
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val server = MeetingServer()
    private val clients = mutableListOf<IxtarixSocketService>()

    @Before
    fun setUp() {
        Dispatchers.setMain(main)
        server.start()
        // Must be in place before connected builds a client, because the clients are pointed at
        // the server only through this property.
        System.setProperty(IxtarixSocketService.URL_SETTING, server.socketUrl)
    }

    @After
    fun tearDown() {
        runBlocking { clients.forEach { it.disconnect() } }
        System.clearProperty(IxtarixSocketService.URL_SETTING)
        server.stop()
        Dispatchers.resetMain()
        main.close()
    }

    /** A client of room-1 with a 500 ms response timeout, connected to the stand-in and in the room. */
    private suspend fun connected(peerId: String): IxtarixSocketService {
        val options = IxtarixConfiguration(30_000L, 500L, 0, true, false, false)
        return IxtarixSocketService("example.com", peerId, "room-1", "token", true, options)
            .also { clients += it; it.connect(); it.requestResponse(SocketEventCodes.JOIN_ROOM) }
    }

    @Test
    fun requestGetsItsReplyAndBroadcastReachesTheOtherPeer() = runBlocking {
        val alice = connected("alice")
        val bob = connected("bob")

        val reply = bob.requestResponse(SocketEventCodes.GET_ROOM_PEERS_INFO)
        // The reply is the encoded RoomPeersInfoResponse; comparing sets of peer ids ignores the
        // order in which the server lists the peers.
        assertEquals(setOf("alice", "bob"), RoomPeersInfoResponse.ADAPTER.decode(reply!!).peers.map { it.peer_id }.toSet())

        val heard = CompletableDeferred<BroadcastMessage>()
        // Registered before alice sends, so the broadcast cannot arrive unheard; the deferred
        // hands the decoded message from the listener to the test coroutine.
        bob.addListener(SocketEventCodes.BROADCAST_MESSAGE) { _, _, payload ->
            heard.complete(BroadcastMessage.ADAPTER.decode(payload!!))
        }
        val sent = BroadcastMessage(type = "hello", payload = "{\"n\":1}".encodeUtf8(), timestamp = 7L)
        alice.send(SocketEventCodes.BROADCAST_MESSAGE, payload = BroadcastMessage.ADAPTER.encode(sent))
        // Equality of the whole message checks that type, payload bytes and timestamp all survived
        // the trip.
        assertEquals(sent, withTimeout(5_000L) { heard.await() })
    }

    @Test
    fun requestTheServerNeverAnswersFailsAfterTheTimeout() = runBlocking {
        val alice = connected("alice")
        val started = System.nanoTime()
        try {
            // No handler is registered for code 0, the unused event.
            alice.requestResponse(0)
            fail("no reply was expected")
        } catch (e: SocketServiceException) {
            assertEquals("SocketService response timeout after 500ms", e.message)
        }
        // Nanoseconds divided by 1_000_000 give milliseconds, so the request must have waited the
        // configured 500 ms rather than failing early.
        assert((System.nanoTime() - started) / 1_000_000 >= 500)
    }
}
