// Stand-in for the meeting backend's chat, chat channels, file upload and polls, on both
// transports. Socket service: room and direct messages kept per room (history on request, each
// message delivered to the room or to the chosen peers), the room's public channel and the
// direct-message channels with unread counts, polls created and voted (counts and voters) and
// broadcast. Room node: room messages and polls in its JSON shapes. REST: the presigned upload
// (`genPreSignedUploadUrl`), the PUT of the file to its upload location and the GET of its link.
package meetingserver

import app.poll.GetPollsResponse
import app.poll.NewPollRequest
import app.poll.Poll
import app.poll.PollOption
import app.poll.PollVote
import app.poll.UpdatePollResponse
import app.poll.VotePollRequest
import chat2.ChatChannel
import chat2.ChatMessage
import chat2.GetChatChannelResponse
import chat2.GetChatMessagesResponse
import chat2.LatestMessageAndUnreadCount
import chat2.SendChatMessageToPeersRequest
import chat2.SendChatMessageToPeersResponse
import chat2.SendChatMessageToRoomRequest
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.request.contentType
import io.ktor.server.request.receive
import io.ktor.server.request.receiveText
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import okio.ByteString
import socketservice.SocketEventCodes

/** A chat channel of a socket-service room; the public one has every peer of the room as member. */
private class Channel(val id: String, val name: String, val direct: Boolean, val members: Set<String>)

/** The chat and polls of one socket-service room. */
private class SocketChat(roomId: String) {
    val messages = mutableListOf<ChatMessage>()
    val channels = mutableListOf(Channel("$roomId-public", "General", false, emptySet()))
    val polls = LinkedHashMap<String, Poll>()
}

/** The chat and polls of one room-node room, in its JSON shapes. */
private class NodeChat {
    val messages = mutableListOf<JsonObject>()
    val polls = LinkedHashMap<String, JsonObject>()
}

private val SocketPeer.userId get() = info.user_id.ifEmpty { peerId }

internal fun MeetingServer.registerChatHandlers() {
    val socketRooms = HashMap<String, SocketChat>()
    fun SocketCall.chat() = socketRooms.getOrPut(room.id) { SocketChat(room.id) }

    fun SocketCall.newMessage(type: Int, payload: String, targets: List<String>, channel: Channel) = ChatMessage(
        chatId = UUID.randomUUID().toString(), peerId = peer.peerId, userId = peer.userId,
        displayName = peer.info.display_name, payloadType = type, payload = payload, targetUserIds = targets,
        createdAt = System.currentTimeMillis() / 1000, createdAtMs = System.currentTimeMillis(), channelId = channel.id,
    ).also { chat().messages += it }

    fun SocketCall.toWire(channel: Channel, userId: String): ChatChannel {
        val channelMessages = chat().messages.filter { it.channelId == channel.id }
        val members = if (channel.direct) channel.members else room.peers.values.map { it.userId }.toSet()
        return ChatChannel(
            chatChannelId = channel.id, displayName = channel.name, visibility = if (channel.direct) "private" else "public",
            isDirectMessage = channel.direct, targetUserIds = members.toList(),
            latestMessageAndUnreadCount = LatestMessageAndUnreadCount(
                channelMessages.lastOrNull(), channelMessages.count { it.userId != userId }.toLong(),
            ),
        )
    }

    socketHandlers[SocketEventCodes.GET_MESSAGES] = {
        val visible = chat().messages.filter { it.targetUserIds.isEmpty() || peer.userId in it.targetUserIds }
        GetChatMessagesResponse.ADAPTER.encode(GetChatMessagesResponse(visible))
    }
    socketHandlers[SocketEventCodes.SEND_MESSAGE_TO_ROOM] = {
        val request = SendChatMessageToRoomRequest.ADAPTER.decode(payload)
        val message = newMessage(request.payload_type, request.payload, emptyList(), chat().channels.first())
        broadcast(SocketEventCodes.SEND_MESSAGE_TO_ROOM, SendChatMessageToPeersResponse.ADAPTER.encode(SendChatMessageToPeersResponse(message)), room.peers.values)
        null
    }
    socketHandlers[SocketEventCodes.SEND_MESSAGE_TO_PEERS] = {
        val request = SendChatMessageToPeersRequest.ADAPTER.decode(payload)
        val recipients = room.peers.values.filter { it.peerId in request.peer_ids }
        val members = recipients.map { it.userId }.toSet() + peer.userId
        // A direct-message channel per set of members, announced to them when it is new.
        val channel = chat().channels.firstOrNull { it.direct && it.members == members } ?: Channel(
            UUID.randomUUID().toString(), recipients.filter { it !== peer }.joinToString { it.info.display_name }, true, members,
        ).also { created ->
            chat().channels += created
            val announced = GetChatChannelResponse(listOf(toWire(created, peer.userId)))
            broadcast(SocketEventCodes.CREATE_CHAT_CHANNEL, GetChatChannelResponse.ADAPTER.encode(announced), recipients)
        }
        val message = newMessage(request.payload_type, request.payload, members.toList(), channel)
        broadcast(SocketEventCodes.SEND_MESSAGE_TO_PEERS, SendChatMessageToPeersResponse.ADAPTER.encode(SendChatMessageToPeersResponse(message)), recipients)
        null
    }
    socketHandlers[SocketEventCodes.GET_ALL_CHAT_CHANNELS] = {
        val mine = chat().channels.filter { !it.direct || peer.userId in it.members }
        GetChatChannelResponse.ADAPTER.encode(GetChatChannelResponse(mine.map { toWire(it, peer.userId) }))
    }

    socketHandlers[SocketEventCodes.GET_POLLS] = {
        GetPollsResponse.ADAPTER.encode(GetPollsResponse(chat().polls.values.toList()))
    }
    socketHandlers[SocketEventCodes.CREATE_POLL] = {
        val request = NewPollRequest.ADAPTER.decode(payload)
        val options = request.options.map { PollOption(it, 0L, emptyList(), ByteString.EMPTY) }
        val poll = Poll(
            UUID.randomUUID().toString(), peer.info.display_name, peer.userId, request.question, options,
            request.hideVotes, request.anonymous, emptyList(), ByteString.EMPTY,
        )
        chat().polls[poll.pollId] = poll
        broadcast(SocketEventCodes.CREATE_POLL, UpdatePollResponse.ADAPTER.encode(UpdatePollResponse(poll, ByteString.EMPTY)), room.peers.values)
        null
    }
    socketHandlers[SocketEventCodes.VOTE_POLL] = vote@{
        val request = VotePollRequest.ADAPTER.decode(payload)
        val poll = chat().polls[request.poll_id] ?: return@vote null
        // One vote per user, for an option of the poll.
        if (peer.userId in poll.votes || request.index !in 0L until poll.options.size) return@vote null
        val options = poll.options.mapIndexed { i, option ->
            if (i.toLong() != request.index) option
            else PollOption(option.text, (option.count ?: 0L) + 1, option.votes + PollVote(peer.userId, peer.info.display_name, ByteString.EMPTY), ByteString.EMPTY)
        }
        val voted = Poll(
            poll.pollId, poll.createdBy, poll.createdByUserId, poll.question, options,
            poll.hideVotes, poll.anonymous, poll.votes + peer.userId, ByteString.EMPTY,
        )
        chat().polls[poll.pollId] = voted
        broadcast(SocketEventCodes.UPDATE_POLL, UpdatePollResponse.ADAPTER.encode(UpdatePollResponse(voted, ByteString.EMPTY)), room.peers.values)
        null
    }

    registerRoomNodeChat()
    registerUploads()
}

/** Chat and polls on the room node: requests acked with the room's data, changes pushed to every peer. */
private fun MeetingServer.registerRoomNodeChat() {
    val rooms = ConcurrentHashMap<RoomNodeServer.Room, NodeChat>()
    fun RoomNodeServer.Request.chat() = rooms.getOrPut(room) { NodeChat() }
    fun RoomNodeServer.Request.pushPoll(poll: JsonObject): JsonObject {
        chat().polls[poll.getValue("id").jsonPrimitive.content] = poll
        return server.push(room, null, RoomNodeServer.envelope("web-socket-on-poll", buildJsonObject { put("poll", poll) }))
    }

    roomNode.actions["get-chat-messages"] = { r ->
        RoomNodeServer.envelope("web-socket-on-chat-messages", buildJsonObject { put("messages", JsonArray(r.chat().messages)) })
    }
    roomNode.actions["send-chat-message"] = { r ->
        val sent = r.payload!!.jsonObject
        val message = JsonObject(sent + mapOf("userId" to JsonPrimitive(r.peer.id), "time" to (sent["time"] ?: JsonPrimitive(System.currentTimeMillis() / 1000))))
        r.chat().messages += message
        r.server.push(r.room, null, RoomNodeServer.envelope("web-socket-on-chat-message", message))
    }
    roomNode.actions["get-polls"] = { r ->
        RoomNodeServer.envelope("web-socket-on-polls", buildJsonObject { put("polls", JsonObject(r.chat().polls)) })
    }
    roomNode.actions["new-poll"] = { r ->
        val request = r.payload!!.jsonObject
        r.pushPoll(buildJsonObject {
            put("id", UUID.randomUUID().toString())
            put("question", request.getValue("question"))
            put("anonymous", request["anonymous"] ?: JsonPrimitive(false))
            put("hideVotes", request["hideVotes"] ?: JsonPrimitive(false))
            put("createdBy", r.peer.displayName ?: r.peer.id)
            put("options", buildJsonArray {
                request.getValue("options").jsonArray.forEach { add(buildJsonObject { put("text", it); put("count", 0); put("votes", JsonArray(emptyList())) }) }
            })
        })
    }
    roomNode.actions["vote-poll"] = vote@{ r ->
        val request = r.payload!!.jsonObject
        val poll = r.chat().polls[request.getValue("pollId").jsonPrimitive.content] ?: return@vote null
        val index = request.getValue("index").jsonPrimitive.int
        val options = poll.getValue("options").jsonArray.map { it.jsonObject }
        val voters = options.flatMap { o -> o.getValue("votes").jsonArray.map { it.jsonObject.getValue("id").jsonPrimitive.content } }
        // One vote per peer: a second one is acked with the poll as it stands.
        if (r.peer.id in voters || index !in options.indices) return@vote RoomNodeServer.envelope("web-socket-on-poll", buildJsonObject { put("poll", poll) })
        val option = options[index]
        val votes = JsonArray(option.getValue("votes").jsonArray + buildJsonObject { put("id", r.peer.id); put("name", r.peer.displayName ?: r.peer.id) })
        val voted = JsonObject(option + mapOf("count" to JsonPrimitive(option.getValue("count").jsonPrimitive.int + 1), "votes" to votes))
        r.pushPoll(JsonObject(poll + ("options" to JsonArray(options.mapIndexed { i, o -> if (i == index) voted else o }))))
    }
}

/**
 * The presigned upload: a POST gives a PUT location (with a one-time token) and the GET location of
 * the file; the PUT stores the body and its content type, the GET serves them.
 */
private fun MeetingServer.registerUploads() {
    val pending = ConcurrentHashMap<String, String>()
    val files = ConcurrentHashMap<String, Pair<ByteArray, ContentType?>>()
    restRoutes += {
        post("/v1/meetings/genPreSignedUploadUrl") {
            val request = kotlinx.serialization.json.Json.parseToJsonElement(call.receiveText()).jsonObject
            val room = request["roomUUID"]?.jsonPrimitive?.contentOrNull
            val name = request["filename"]?.jsonPrimitive?.contentOrNull
            if (room.isNullOrBlank() || name.isNullOrBlank()) return@post call.respond(HttpStatusCode.BadRequest)
            val path = "/uploads/${UUID.randomUUID()}"
            val token = UUID.randomUUID().toString()
            pending[path] = token
            val data = buildJsonObject {
                putJsonObject("data") { put("putLocation", "$baseUrl$path?token=$token"); put("getLocation", "$baseUrl$path") }
            }
            call.respondText(data.toString(), ContentType.Application.Json)
        }
        put("/uploads/{id}") {
            val path = "/uploads/${call.parameters["id"]}"
            val token = pending.remove(path)
            if (token == null || token != call.request.queryParameters["token"]) return@put call.respond(HttpStatusCode.Forbidden)
            files[path] = call.receive<ByteArray>() to call.request.contentType().takeIf { it != ContentType.Any }
            call.respond(HttpStatusCode.OK)
        }
        get("/uploads/{id}") {
            val path = "/uploads/${call.parameters["id"]}"
            val file = files[path] ?: return@get call.respond(HttpStatusCode.NotFound)
            call.respondBytes(file.first, file.second)
        }
    }
}
