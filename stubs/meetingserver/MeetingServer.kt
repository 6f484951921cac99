// Stand-in for the meeting backend, one process on 127.0.0.1: the REST API (routes added by the
// handler files), the room node, and the socket-service WebSocket
// at /ws (SocketMessage frames, rooms and their peers, requests answered from the room's state).
package meetingserver

import app.room.BroadcastMessage
import app.room.Peer
import app.room.RoomPeersInfoResponse
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.routing.Route
import io.ktor.server.routing.routing
import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readBytes
import io.ktor.websocket.readText
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okio.ByteString
import okio.ByteString.Companion.toByteString
import socket.SocketMessage
import socketservice.SocketEventCodes
import io.ktor.server.application.install

/** A peer connected to the socket service; [info] is what the room tells the others about it. */
class SocketPeer(val peerId: String, val authToken: String?, private val session: DefaultWebSocketServerSession) {
    var info: Peer = Peer(peer_id = peerId)

    /** True from a ping ("2") until its answer ("3"). */
    @Volatile
    internal var awaitingPong = false

    /** Sends one SocketMessage frame to this peer. */
    suspend fun send(event: Int, id: String, payload: ByteArray?) {
        val message = SocketMessage(event = event, id = id, payload = payload?.toByteString())
        session.send(Frame.Binary(true, SocketMessage.ADAPTER.encode(message)))
    }
}

/** A room and the peers in it (from their JOIN_ROOM on), in the order they came. */
class Room(val id: String) {
    val peers = LinkedHashMap<String, SocketPeer>()
    val sfu = SfuRoom()
    /** The room's pinned peer; a peer who joins later learns it. */
    var pinnedPeerId: String? = null
}

/** One socket-service request as its handler sees it. */
class SocketCall(val server: MeetingServer, val room: Room, val peer: SocketPeer, val message: SocketMessage) {
    val payload: ByteArray get() = message.payload?.toByteArray() ?: ByteArray(0)

    /** Sends [payload] under [event] to [to], by default the room's peers other than the caller. */
    suspend fun broadcast(event: Int, payload: ByteArray, to: Collection<SocketPeer> = room.peers.values.filter { it !== peer }) {
        to.forEach { it.send(event, "", payload) }
    }
}

/** Handles a request; returns the reply payload (sent back with the request's event and id), or null for no reply. */
typealias SocketHandler = suspend SocketCall.() -> ByteArray?

/**
 * The stand-in server. [start] binds it to 127.0.0.1 on [port] (0 picks a free one, read back from
 * [port] after the start); clients reach the socket service at [socketUrl].
 */
class MeetingServer(port: Int = 0, private val pingEveryMillis: Long = 10_000L) {
    var port: Int = port
        private set
    val socketUrl: String get() = "ws://$HOST:$port"
    val baseUrl: String get() = "http://$HOST:$port"

    /** The rooms by id; read and changed under [lock], as the handlers are. */
    val rooms = HashMap<String, Room>()
    val lock = Mutex()

    /** The socket-service handlers by event code: adding one is `socketHandlers[CODE] = { ... }`. */
    val socketHandlers = HashMap<Int, SocketHandler>()

    /** The REST routes, installed at [start]: adding some is `restRoutes += { get("/path") { ... } }`. */
    val restRoutes = mutableListOf<Route.() -> Unit>()

    /** The room node (Socket.IO), on its own port, started and stopped with this server. */
    val roomNode = RoomNodeServer()
    val sessions = registerSessionHandlers()
    val callStats = registerCallStatsHandlers()
    val plugins = registerPluginHandlers()
    val rec = registerRecHandlers()
    val roomNodeMedia = registerMediaSoupHandlers()

    private var engine: EmbeddedServer<*, *>? = null

    init {
        socketHandlers[SocketEventCodes.GET_ROOM_PEERS_INFO] = {
            RoomPeersInfoResponse.ADAPTER.encode(RoomPeersInfoResponse(room.peers.values.map { it.info }, ByteString.EMPTY))
        }
        socketHandlers[SocketEventCodes.BROADCAST_MESSAGE] = {
            val sent = BroadcastMessage.ADAPTER.decode(payload)
            broadcast(SocketEventCodes.BROADCAST_MESSAGE, BroadcastMessage.ADAPTER.encode(sent))
            null
        }
        registerSfuHandlers()
        registerChatHandlers()
        registerParticipantHandlers()
        registerStageHandlers()
    }

    fun start(): MeetingServer {
        val server = embeddedServer(CIO, port = port, host = HOST) {
            install(WebSockets)
            routing {
                socketService()
                restRoutes.forEach { it() }
            }
        }
        server.start(wait = false)
        port = runBlocking { server.engine.resolvedConnectors().first().port }
        engine = server
        roomNode.start()
        return this
    }

    fun stop() {
        engine?.stop(100, 1000)
        engine = null
        roomNode.stop()
    }

    private fun Route.socketService() = webSocket("/ws") {
        val roomId = call.request.queryParameters["roomID"]
        val peerId = call.request.queryParameters["peerID"]
        if (roomId == null || peerId == null) {
            close(CloseReason(CloseReason.Codes.VIOLATED_POLICY, "roomID and peerID are required"))
            return@webSocket
        }
        val peer = SocketPeer(peerId, call.request.queryParameters["authToken"], this)
        val room = lock.withLock { rooms.getOrPut(roomId) { Room(roomId) } }
        // The server's ping: "2" every interval; a peer that has not answered "3" by the next one is closed.
        val pinger = launch {
            while (true) {
                delay(pingEveryMillis)
                if (peer.awaitingPong) {
                    close(CloseReason(CloseReason.Codes.GOING_AWAY, "Ping timeout"))
                    break
                }
                peer.awaitingPong = true
                send(Frame.Text("2"))
            }
        }
        try {
            for (frame in incoming) {
                when (frame) {
                    is Frame.Text -> if (frame.readText() == "3") peer.awaitingPong = false
                    is Frame.Binary -> handle(room, peer, SocketMessage.ADAPTER.decode(frame.readBytes()))
                    else -> {}
                }
            }
        } finally {
            pinger.cancel()
            withContext(NonCancellable) { lock.withLock { room.peers.remove(peerId, peer) } }
        }
    }

    /** Runs the handler of the frame's event under [lock] and answers with the same event and id; no handler, no answer. */
    private suspend fun handle(room: Room, peer: SocketPeer, message: SocketMessage) {
        val handler = socketHandlers[message.event] ?: return
        val reply = try {
            lock.withLock { SocketCall(this, room, peer, message).handler() }
        } catch (e: Exception) {
            System.err.println("MeetingServer: event ${message.event} from ${peer.peerId} failed: $e")
            return
        }
        if (reply != null) peer.send(message.event, message.id, reply)
    }

    companion object {
        const val HOST = "127.0.0.1"
    }
}
