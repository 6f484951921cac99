// Stand-in for the room node: a Socket.IO server (Engine.IO 4, netty-socketio) on 127.0.0.1. Each
// URL path is a room's namespace; peers name themselves with the query parameters peerId, roomURL
// and authToken. Requests on `event://send-message` ({"type", "payload"}) are acked with an
// envelope computed from the request and the room's state, and the other peers get pushes on
// `event://server-simple-message`. A request type with no action is not acked.
package meetingserver

import com.corundumstudio.socketio.AckMode
import com.corundumstudio.socketio.AckRequest
import com.corundumstudio.socketio.AuthorizationListener
import com.corundumstudio.socketio.AuthorizationResult
import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOChannelInitializer
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import com.corundumstudio.socketio.messages.PacketsMessage
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.channel.ChannelPipeline
import java.net.InetSocketAddress
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class RoomNodeServer(private val port: Int = 0) {

    /** A peer of a room; it is in the room's state once it has joined. */
    class Peer(val id: String, val client: SocketIOClient) {
        var displayName: String? = null
        var audioMuted = false
        var joined = false

        /** The peer as the room node describes it (a meeting peer user). */
        fun toJson(): JsonObject = buildJsonObject {
            put("id", id)
            put("userId", id)
            put("displayName", displayName)
            put("audioMuted", audioMuted)
        }
    }

    /** One room, served on the namespace [name]. */
    class Room(val name: String) {
        val id: String = UUID.randomUUID().toString()
        val startedAt: String = Instant.now().toString()
        val peers = LinkedHashMap<String, Peer>()
        /** The room's pinned peer; a peer who joins later learns it. */
        var pinnedPeerId: String? = null

        fun joinedPeers() = buildJsonArray { peers.values.filter { it.joined }.forEach { add(it.toJson()) } }
    }

    /** A request of [peer] in [room], with its [payload]. */
    class Request(val server: RoomNodeServer, val room: Room, val peer: Peer, val payload: JsonElement?)

    /**
     * The actions by request type. Each returns the ack's envelope (see [envelope]), or null to
     * send no ack; it runs with the room locked. Adding an action is one entry.
     */
    val actions: MutableMap<String, (Request) -> JsonObject?> = ConcurrentHashMap(
        mapOf(
            "get-room-state" to { r -> envelope("room-state", buildJsonObject { put("roomState", buildJsonObject { put("id", r.room.id); put("peers", r.room.joinedPeers()) }) }) },
            "join-room" to ::joinRoom,
            "room-message" to { r -> r.server.push(r.room, r.peer, envelope("web-socket-room-message", r.payload)) },
        ),
    )

    private val rooms = ConcurrentHashMap<String, Room>()
    private lateinit var server: SocketIOServer
    private var boundPort = 0

    /** Starts serving and returns the bound port. */
    fun start(): Int {
        val config = Configuration()
        config.hostname = "127.0.0.1"
        config.port = port
        // Only the actions ack; netty-socketio would otherwise ack every request with nothing.
        config.ackMode = AckMode.MANUAL
        // A peer must name itself and bring a token.
        config.authorizationListener = AuthorizationListener { data ->
            if (data.getSingleUrlParam("peerId") != null && data.getSingleUrlParam("authToken") != null) AuthorizationResult.SUCCESSFUL_AUTHORIZATION else AuthorizationResult.FAILED_AUTHORIZATION
        }
        server = SocketIOServer(config)
        server.setPipelineFactory(NamespaceOpeningInitializer())
        val bound = server.startAsync() as ChannelFuture
        bound.syncUninterruptibly()
        boundPort = (bound.channel().localAddress() as InetSocketAddress).port
        return boundPort
    }

    fun stop() = server.stop()

    /** The room served on the namespace [name] ("/" and the room's name), once a peer has opened it. */
    fun room(name: String): Room? = rooms[name]

    /** The room-node link of [roomName], which the client turns into its socket URL. */
    fun link(roomName: String) = "http://127.0.0.1:$boundPort/$roomName"

    /** Sends [envelope] to every peer of [room] but [from]; returns it, so it can also be the ack. */
    fun push(room: Room, from: Peer?, envelope: JsonObject): JsonObject {
        val text = envelope.toString()
        room.peers.values.filter { it !== from }.forEach { it.client.sendEvent(PUSH, text) }
        return envelope
    }

    private fun joinRoom(r: Request): JsonObject {
        val request = r.payload?.jsonObject
        r.peer.displayName = request?.get("displayName")?.jsonPrimitive?.contentOrNull
        r.peer.audioMuted = request?.get("audioMuted")?.jsonPrimitive?.booleanOrNull ?: false
        r.peer.joined = true
        push(r.room, r.peer, envelope("web-socket-peer-joined", r.peer.toJson()))
        return envelope("join-room", buildJsonObject {
            put("waitlisted", false)
            put("peers", r.room.joinedPeers())
            put("startedAt", r.room.startedAt)
            put("pinnedPeerId", r.room.pinnedPeerId)
        })
    }

    /** Serves [name]: the peers come and go with their connections, their requests go to [actions]. */
    private fun openRoom(name: String): Room {
        val room = Room(name)
        val namespace = server.addNamespace(name)
        namespace.addConnectListener { client ->
            val peerId = client.handshakeData.getSingleUrlParam("peerId")
            synchronized(room) { room.peers[peerId] = Peer(peerId, client) }
        }
        namespace.addDisconnectListener { client ->
            synchronized(room) {
                val peer = room.peers.values.firstOrNull { it.client == client } ?: return@synchronized
                room.peers.remove(peer.id)
                if (peer.joined) push(room, peer, envelope("web-socket-peer-left", buildJsonObject { put("id", peer.id) }))
            }
        }
        namespace.addEventListener(REQUEST, String::class.java) { client, text, ack: AckRequest ->
            val request = Json.parseToJsonElement(text).jsonObject
            val action = actions[request["type"]?.jsonPrimitive?.content] ?: return@addEventListener
            val reply = synchronized(room) {
                val peer = room.peers.values.firstOrNull { it.client == client } ?: return@addEventListener
                action(Request(this, room, peer, request["payload"]))
            }
            if (reply != null && ack.isAckRequested) ack.sendAckData(reply.toString())
        }
        return room
    }

    /**
     * Opens a room for each namespace that a client connects to, before the server looks the
     * namespace up (netty-socketio only serves namespaces added beforehand).
     */
    private inner class NamespaceOpeningInitializer : SocketIOChannelInitializer() {
        override fun addSocketioHandlers(pipeline: ChannelPipeline) {
            super.addSocketioHandlers(pipeline)
            pipeline.addBefore(PACKET_HANDLER, "roomOpener", object : ChannelInboundHandlerAdapter() {
                override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
                    if (msg is PacketsMessage) {
                        val content = msg.content
                        val text = content.toString(content.readerIndex(), content.readableBytes(), Charsets.UTF_8)
                        CONNECT.findAll(text).forEach { rooms.computeIfAbsent(it.groupValues[1], ::openRoom) }
                    }
                    ctx.fireChannelRead(msg)
                }
            })
        }
    }

    companion object {
        const val REQUEST = "event://send-message"
        const val PUSH = "event://server-simple-message"

        /** A Socket.IO connect packet to a namespace, within an Engine.IO 4 payload. */
        private val CONNECT = Regex("(?:^|\u001e)40(/[^,\u001e]*)")

        /** The frame of an event: its [type] and [payload]. */
        fun envelope(type: String, payload: JsonElement?): JsonObject = buildJsonObject {
            put("type", JsonPrimitive(type))
            payload?.let { put("payload", it) }
        }
    }
}
