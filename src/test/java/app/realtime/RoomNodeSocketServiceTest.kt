/*
 * Exercises RoomNodeSocketService against a RoomNodeServer started once for the whole class. The
 * tests check that requests are acked and their replies parsed into typed models, that a room
 * message reaches another peer, and that a request with no ack fails after the timeout. Each
 * service is made by peer, which points it at the server's link for a room, builds the socket URL,
 * connects, and records the service so that disconnect runs after each test. The
 * ControllerContainer is a reflection proxy that answers only getTimer, with the real parser, and
 * fails the test on any other call.
 */
package app.realtime

import app.controllers.ControllerContainer
import app.core.Result
import app.realtime.types.EventType
import app.realtime.types.WebSocketActionType
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import meetingserver.RoomNodeServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import outbound.WebSocketJoinRoomModel
import outbound.WebSocketRoomStateModel
import socket.events.inbound.WebSocketRoomMessage
import java.lang.reflect.Proxy

class RoomNodeSocketServiceTest {
    private val peers = mutableListOf<RoomNodeSocketService>()

    /** The session side: the real parser; nothing else of the session is read here. */
    private val parser = EventParserImpl()
    /**
     * A proxy can stand in here because ControllerContainer is an interface. fail throws, so any
     * unexpected accessor aborts the test and names the method.
     */
    private val context = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ControllerContainer::class.java)) { _, method, _ ->
        if (method.name == "getTimer") parser else fail("${method.name} not expected")
    } as ControllerContainer

    @After
    fun disconnect() {
        peers.forEach { it.disconnect() }
    }

    /** A peer connected to [room] through the room-node link the stand-in gives. */
    private suspend fun peer(peerId: String, room: String): RoomNodeSocketService {
        val service = RoomNodeSocketService(context)
        service.roomNodeUrl = server.link(room)
        // The URL is built from the roomNodeUrl set on the line above, so that assignment must
        // come first.
        service.createSocket(service.buildUrl(service.roomNodeUrl, peerId, room, "token-$peerId"), HashMap())
        service.connect()
        peers += service
        return service
    }

    @Test
    fun requestsAreAckedAndParsedAndARoomMessageReachesTheOtherPeer() = runBlocking {
        val ann = peer("ann", "room1")
        val bob = peer("bob", "room1")
        val received = CompletableDeferred<Any?>()
        // The listener is registered before Ann sends, so the message cannot arrive unheard. The
        // CompletableDeferred lets the test await it with a timeout.
        bob.addMessageEventListener(EventType.WEB_SOCKET_ROOM_MESSAGE) { received.complete(it) }

        // sendMessageSync returns the parsed reply, cast here to the model for the action.
        val joined = ann.sendMessageSync(WebSocketActionType.JOIN_ROOM, buildJsonObject { put("displayName", "Ann") })
        assertEquals(listOf("Ann"), (joined as WebSocketJoinRoomModel).peers.map { it.name })
        val state = bob.sendMessageSync(WebSocketActionType.GET_ROOM_STATE, null) as WebSocketRoomStateModel
        // Bob connected but never sent JOIN_ROOM, and the state lists only ann, so a peer appears
        // through joining, not through connecting.
        assertEquals(listOf("ann"), state.roomState.peers.map { it.id })

        ann.sendMessage(WebSocketActionType.ROOM_MESSAGE, buildJsonObject { put("text", "hello") })
        // The 5000 ms cap makes a lost message fail the test instead of hanging runBlocking.
        val message = withTimeout(5_000) { received.await() } as WebSocketRoomMessage
        assertEquals("hello", message.payload.jsonObject["text"]?.jsonPrimitive?.content)
    }

    @Test
    fun aRequestWithNoAckFailsAfterTheTimeout() = runBlocking {
        val ann = peer("ann", "room2")
        // A 300 ms ack timeout keeps this test short.
        ann.socket.ackTimeoutMillis = 300
        // The stand-in has no action for kick-all, so it sends no ack.
        val result = ann.sendPacket(WebSocketActionType.KICK_ALL, null)
        assertTrue(result is Result.Failure)
    }

    companion object {
        /**
         * Shared by every test in the class; each test uses its own room name (room1, room2), so
         * their peers never meet.
         */
        private val server = RoomNodeServer()

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
