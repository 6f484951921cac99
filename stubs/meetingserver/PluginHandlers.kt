// Stand-in for the meeting backend's plugins: the organization's plugin list and the plugin tokens
// over REST, and per room the active plugins, the plugin messages between peers and the plugins'
// key-value stores, on the socket service (PluginCommand codes, plugin/store messages) and on the
// room node ("get-plugins", "enable-plugin", "disable-plugin", "plugin-message" and the
// "plugin-store-*" requests of a plugin's web view).
package meetingserver

import io.evbenor.core.network.models.MultiplePluginResponse
import io.evbenor.core.network.models.MultiplePluginResponsePlugins
import io.evbenor.core.network.models.PluginAuthDataResponse
import io.evbenor.core.network.models.PluginAuthResponse
import io.evbenor.core.network.models.PluginAuthorizationModel
import io.evbenor.core.network.models.PluginDataResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.request.receiveText
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import plugin.store.AddPluginRequest
import plugin.store.DisablePluginForRoomRequest
import plugin.store.DisablePluginResponse
import plugin.store.EnablePluginForRoomRequest
import plugin.store.EnablePluginResponse
import plugin.store.EnablePluginsResponse
import plugin.store.PluginEventResponse
import plugin.store.PluginEventToPeersRequest
import plugin.store.PluginEventToRoomRequest
import plugin.store.PluginStoreDeleteKeysRequest
import plugin.store.PluginStoreDeleteRequest
import plugin.store.PluginStoreGetKeysRequest
import plugin.store.PluginStoreInsertKeysRequest
import plugin.store.PluginStoreItem
import plugin.store.PluginStoreResponse
import plugin.store.RemovePluginRequest
import socketservice.SocketEventCodes
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** One stored value of a plugin store: its key, the peer that wrote it, when, and its JSON text. */
class StoredValue(val key: String, val peerId: String, val timestamp: String, val payload: String)

/** A room's plugins: the active ones (id → the peer that enabled it) and the stores by (plugin id, store name). */
class PluginRoom {
    val active = LinkedHashMap<String, String>()
    val stores = HashMap<Pair<String, String>, LinkedHashMap<String, StoredValue>>()

    fun store(pluginId: String, storeName: String) = stores.getOrPut(pluginId to storeName) { LinkedHashMap() }
}

/** The plugins' state of the stand-in. */
class PluginsStandIn {
    /** The organization's plugins, as GET /v2/plugins/user lists them. */
    val catalog = CopyOnWriteArrayList<PluginDataResponse>()

    /** The tokens issued by the authorize call, each with what it was asked for. */
    internal val tokens = ConcurrentHashMap<String, PluginAuthorizationModel>()

    /** The rooms by meeting id. */
    val rooms = ConcurrentHashMap<String, PluginRoom>()

    fun room(id: String): PluginRoom = rooms.getOrPut(id) { PluginRoom() }
}

private val json = Json { ignoreUnknownKeys = true }

internal fun MeetingServer.registerPluginHandlers(): PluginsStandIn {
    val plugins = PluginsStandIn()
    restRoutes += {
        get("/v2/plugins/user") {
            if (sessions.caller(call)?.participant == null) return@get call.respondText("no participant", status = HttpStatusCode.Unauthorized)
            val body = MultiplePluginResponse(MultiplePluginResponsePlugins(plugins.catalog.toList()))
            call.respondText(json.encodeToString(MultiplePluginResponse.serializer(), body), ContentType.Application.Json)
        }
        post("/v2/plugins/{pluginId}/authorize") {
            val participant = sessions.caller(call)?.participant ?: return@post call.respondText("no participant", status = HttpStatusCode.Unauthorized)
            val pluginId = call.parameters["pluginId"]
            if (plugins.catalog.none { it.id == pluginId }) return@post call.respondText("no plugin $pluginId", status = HttpStatusCode.NotFound)
            val request = json.decodeFromString(PluginAuthorizationModel.serializer(), call.receiveText())
            if (request.peerId != participant.id) return@post call.respondText("not the caller's peer", status = HttpStatusCode.Forbidden)
            val token = UUID.randomUUID().toString()
            plugins.tokens[token] = request
            call.respondText(json.encodeToString(PluginAuthResponse.serializer(), PluginAuthResponse(PluginAuthDataResponse(token))), ContentType.Application.Json)
        }
    }
    registerSocketPluginHandlers(plugins)
    roomNode.registerRoomNodePluginHandlers(plugins)
    return plugins
}

/** The items of [values] as the socket service sends them. */
private fun items(values: Collection<StoredValue>) =
    values.map { PluginStoreItem(timestamp = it.timestamp, peerId = it.peerId, storeKey = it.key, payload = it.payload.encodeUtf8()) }

private fun MeetingServer.registerSocketPluginHandlers(plugins: PluginsStandIn) {
    val codes = SocketEventCodes
    socketHandlers[codes.GET_PLUGINS] = {
        val active = plugins.room(room.id).active.map { (id, by) -> EnablePluginResponse(plugin_id = id, enabled_by = by) }
        EnablePluginsResponse.ADAPTER.encode(EnablePluginsResponse(active))
    }
    // The changes of the room go to every peer: the others as broadcasts, the caller as the reply.
    socketHandlers[codes.ADD_PLUGIN] = {
        val request = AddPluginRequest.ADAPTER.decode(payload)
        plugins.room(room.id).active[request.pluginId] = peer.peerId
        EnablePluginResponse.ADAPTER.encode(EnablePluginResponse(plugin_id = request.pluginId, enabled_by = peer.peerId))
            .also { broadcast(codes.ADD_PLUGIN, it) }
    }
    socketHandlers[codes.REMOVE_PLUGIN] = {
        val request = RemovePluginRequest.ADAPTER.decode(payload)
        plugins.room(room.id).active.remove(request.plugin_id)
        DisablePluginResponse.ADAPTER.encode(DisablePluginResponse(plugin_id = request.plugin_id, disabled_by = peer.peerId))
            .also { broadcast(codes.REMOVE_PLUGIN, it) }
    }
    socketHandlers[codes.ENABLE_PLUGIN_FOR_ROOM] = {
        val request = EnablePluginForRoomRequest.ADAPTER.decode(payload)
        EnablePluginResponse.ADAPTER.encode(EnablePluginResponse(plugin_id = request.plugin_id, enabled_by = peer.peerId))
            .also { broadcast(codes.ENABLE_PLUGIN_FOR_ROOM, it) }
    }
    socketHandlers[codes.DISABLE_PLUGIN_FOR_ROOM] = {
        val request = DisablePluginForRoomRequest.ADAPTER.decode(payload)
        DisablePluginResponse.ADAPTER.encode(DisablePluginResponse(plugin_id = request.pluginId, disabled_by = peer.peerId))
            .also { broadcast(codes.DISABLE_PLUGIN_FOR_ROOM, it) }
    }
    // A plugin's message goes to the other peers of the room, or to the peers it names; no reply.
    socketHandlers[codes.CUSTOM_PLUGIN_EVENT_TO_ROOM] = {
        val request = PluginEventToRoomRequest.ADAPTER.decode(payload)
        broadcast(codes.CUSTOM_PLUGIN_EVENT_TO_ROOM, PluginEventResponse.ADAPTER.encode(PluginEventResponse(request.pluginId, request.pluginData)))
        null
    }
    socketHandlers[codes.CUSTOM_PLUGIN_EVENT_TO_PEERS] = {
        val request = PluginEventToPeersRequest.ADAPTER.decode(payload)
        val to = room.peers.values.filter { it.peerId in request.peerIds }
        broadcast(codes.CUSTOM_PLUGIN_EVENT_TO_PEERS, PluginEventResponse.ADAPTER.encode(PluginEventResponse(request.pluginId, request.pluginData)), to)
        null
    }
    socketHandlers[codes.STORE_INSERT_KEYS] = {
        val request = PluginStoreInsertKeysRequest.ADAPTER.decode(payload)
        val store = plugins.room(room.id).store(request.pluginId, request.storeName)
        val now = Instant.now().toString()
        val inserted = request.insertKeys.map {
            StoredValue(it.store_key, peer.peerId, now, (it.payload ?: ByteString.EMPTY).utf8()).also { v -> store[v.key] = v }
        }
        PluginStoreResponse.ADAPTER.encode(PluginStoreResponse(request.pluginId, request.storeName, items(inserted)))
            .also { broadcast(codes.STORE_INSERT_KEYS, it) }
    }
    // Reading answers the caller alone; no keys reads the whole store.
    socketHandlers[codes.STORE_GET_KEYS] = {
        val request = PluginStoreGetKeysRequest.ADAPTER.decode(payload)
        val store = plugins.room(room.id).store(request.pluginId, request.storeName)
        val keys = request.getKeys.map { it.store_key }
        val found = if (keys.isEmpty()) store.values.toList() else keys.mapNotNull { store[it] }
        PluginStoreResponse.ADAPTER.encode(PluginStoreResponse(request.pluginId, request.storeName, items(found)))
    }
    socketHandlers[codes.STORE_DELETE_KEYS] = {
        val request = PluginStoreDeleteKeysRequest.ADAPTER.decode(payload)
        val store = plugins.room(room.id).store(request.pluginId, request.storeName)
        val deleted = request.deleteKeys.mapNotNull { store.remove(it.store_key) }
        PluginStoreResponse.ADAPTER.encode(PluginStoreResponse(request.pluginId, request.storeName, items(deleted)))
            .also { broadcast(codes.STORE_DELETE_KEYS, it) }
    }
    socketHandlers[codes.STORE_DELETE] = {
        val request = PluginStoreDeleteRequest.ADAPTER.decode(payload)
        plugins.room(room.id).stores.remove(request.pluginId to request.storeName)
        PluginStoreResponse.ADAPTER.encode(PluginStoreResponse(request.pluginId, request.storeName))
            .also { broadcast(codes.STORE_DELETE, it) }
    }
}

/** The items of [values] as the room node sends them. */
private fun itemsJson(values: Collection<StoredValue>) = buildJsonArray {
    values.forEach {
        add(buildJsonObject {
            put("key", it.key)
            put("peerId", it.peerId)
            put("timestamp", it.timestamp)
            put("payload", json.parseToJsonElement(it.payload))
        })
    }
}

/** The meeting a room-node room serves: its namespace is "/<meeting id>". */
private val RoomNodeServer.Room.meetingId get() = name.removePrefix("/")

private fun RoomNodeServer.registerRoomNodePluginHandlers(plugins: PluginsStandIn) {
    fun JsonElement?.field(name: String) = this?.jsonObject?.get(name)
    fun JsonElement?.text(name: String) = field(name)?.jsonPrimitive?.content ?: ""
    fun JsonElement?.strings(name: String) = (field(name) as? JsonArray)?.map { it.jsonPrimitive.content } ?: emptyList()

    actions["get-plugins"] = { r ->
        RoomNodeServer.envelope("get-plugins", buildJsonObject {
            put("plugins", buildJsonArray {
                plugins.room(r.room.meetingId).active.forEach { (id, by) -> add(buildJsonObject { put("id", id); put("enabledBy", by) }) }
            })
        })
    }
    // Enabling and disabling reach every peer of the room, the caller too.
    actions["enable-plugin"] = { r ->
        val id = r.payload.text("id")
        plugins.room(r.room.meetingId).active[id] = r.peer.id
        r.server.push(r.room, null, RoomNodeServer.envelope("plugin-enabled", buildJsonObject { put("id", id); put("enabledBy", r.peer.id) }))
    }
    actions["disable-plugin"] = { r ->
        val id = r.payload.text("id")
        plugins.room(r.room.meetingId).active.remove(id)
        r.server.push(r.room, null, RoomNodeServer.envelope("plugin-disabled", buildJsonObject { put("id", id) }))
    }
    // A plugin's message ({"id": plugin id, "peerIds"?: [...], "data"}) goes to the other peers, or to those it names.
    actions["plugin-message"] = { r ->
        val to = r.payload.strings("peerIds")
        val message = RoomNodeServer.envelope("plugin-message", r.payload)
        val text = message.toString()
        r.room.peers.values.filter { it !== r.peer && (to.isEmpty() || it.id in to) }.forEach { it.client.sendEvent(RoomNodeServer.PUSH, text) }
        message
    }
    // Store requests carry {"id": plugin id, "storeName", "storeItems": [{"key", "payload"}] or "keys": [...]}; the
    // answer holds the items concerned, and a change also goes to the other peers as a plugin socket message.
    fun storeAnswer(r: RoomNodeServer.Request, type: String, values: Collection<StoredValue>?, tell: Boolean): JsonObject {
        val payload = buildJsonObject {
            put("id", r.payload.text("id"))
            put("type", type)
            put("storeName", r.payload.text("storeName"))
            values?.let { put("storeItems", itemsJson(it)) }
        }
        if (tell) r.server.push(r.room, r.peer, RoomNodeServer.envelope("plugin-socket-message", payload))
        return RoomNodeServer.envelope(type, payload)
    }
    fun RoomNodeServer.Request.store() = plugins.room(room.meetingId).store(payload.text("id"), payload.text("storeName"))
    actions["plugin-store-insert-keys"] = { r ->
        val store = r.store()
        val now = Instant.now().toString()
        val inserted = (r.payload.field("storeItems") as? JsonArray ?: JsonArray(emptyList())).map {
            StoredValue(it.text("key"), r.peer.id, now, (it.field("payload") ?: kotlinx.serialization.json.JsonNull).toString())
                .also { v -> store[v.key] = v }
        }
        storeAnswer(r, "plugin-store-insert-keys", inserted, true)
    }
    actions["plugin-store-get-keys"] = { r ->
        val store = r.store()
        val keys = r.payload.strings("keys")
        storeAnswer(r, "plugin-store-get-keys", if (keys.isEmpty()) store.values else keys.mapNotNull { store[it] }, false)
    }
    actions["plugin-store-delete-keys"] = { r ->
        val store = r.store()
        storeAnswer(r, "plugin-store-delete-keys", r.payload.strings("keys").mapNotNull { store.remove(it) }, true)
    }
    actions["plugin-store-delete"] = { r ->
        plugins.room(r.room.meetingId).stores.remove(r.payload.text("id") to r.payload.text("storeName"))
        storeAnswer(r, "plugin-store-delete", null, true)
    }
}
