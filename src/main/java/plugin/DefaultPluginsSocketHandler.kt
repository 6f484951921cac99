/*
 * Bridges plugin operations onto a socket connection in both directions. Each outgoing call builds
 * one store request, encodes it with the request type's ADAPTER and sends it under a PluginCommand
 * code, optionally scoped by a room id. Only getActivePlugins waits for a reply. Incoming traffic
 * is read by listenToPluginSocketMessages, which attaches one listener to the same command codes,
 * decodes each message by its code into a PluginEvent and pushes it into a flow. JSON plugin data
 * travels as UTF-8 bytes: toKeyValue builds them on the way out, and the listener parses them back
 * with the handler's Json on the way in.
 */
package plugin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import plugin.store.AddPluginRequest
import plugin.store.DisablePluginForPeersRequest
import plugin.store.DisablePluginForRoomRequest
import plugin.store.DisablePluginResponse
import plugin.store.EnablePluginForPeersRequest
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
import plugin.store.PluginStoreResponse
import plugin.store.RemovePluginRequest
import plugin.store.StoreKeys
import socketservice.MessageListener
import socketservice.SocketService

/**
 * PluginService implementation that keeps no state beyond the socket service and the Json
 * instance, which the nested listener also reads for decoding.
 */
class DefaultPluginsSocketHandler(
    private val socketService: SocketService,
    private val json: Json,
) : PluginService {

    /**
     * Conversion helpers shared by the send methods and by SocketEventListener, which calls
     * toStoreResult unqualified through the companion.
     */
    companion object SocketCodecs {
        /**
         * Serializes any JSON tree to its text form and then to UTF-8 bytes; for example the
         * object {"a":1} becomes the 7 bytes of that text.
         */
        fun toKeyValue(json: Json, data: JsonElement): ByteString =
            json.encodeToString(JsonElement.serializer(), data).encodeUtf8()

        /**
         * Builds a PluginStore from a decoded store response, copying plugin id and store name and
         * mapping every item, in order, into a mutable ArrayList of PluginStoreItem.
         */
        internal fun toStoreResult(response: PluginStoreResponse, json: Json): PluginStore =
            PluginStore(
                pluginId = response.plugin_id,
                storeName = response.store_name,
                items = response.store_items.mapTo(ArrayList()) { item ->
                    PluginStore.PluginStoreItem(
                        timestamp = item.timestamp,
                        peerId = item.peerId,
                        key = item.storeKey,
                        payload = try {
                            // The item payload is read as UTF-8 text and parsed as JSON.
                            json.parseToJsonElement(item.payload.utf8())
                        } catch (e: Exception) {
                            // An unparsable payload becomes an empty JSON object, so one bad item
                            // does not drop the whole store result.
                            JsonObject(emptyMap())
                        }
                    )
                }
            )
    }

    /**
     * The only call here that expects a reply: requestResponse gets the GET_PLUGINS code with no
     * room and no body, and the returned bytes are decoded into the active plugin list.
     */
    override suspend fun getActivePlugins(): List<PluginService.ActivePlugin> {
        return try {
            val data: ByteArray? = socketService.requestResponse(PluginCommand.GET_PLUGINS.code, null, null)
            // A null reply yields an empty list; otherwise each decoded entry becomes an
            // ActivePlugin holding its plugin id and who enabled it.
            data?.let { EnablePluginsResponse.ADAPTER.decode(it).plugins.map { p -> PluginService.ActivePlugin(p.plugin_id, p.enabled_by) } } ?: emptyList()
        } catch (exception: Exception) {
            // Any failure, from the request or from decoding, is replaced by a new Exception with
            // this fixed message and no cause attached.
            throw Exception("Failed to get active plugins from server")
        }
    }

    override suspend fun addPlugin(pluginId: String, target: Boolean) {
        // The target flag is carried in the request's staggered field.
        val request = AddPluginRequest(pluginId = pluginId, staggered = target)
        val bytes = AddPluginRequest.ADAPTER.encode(request)
        // Sent with a null room id, as removePlugin is; the other send methods forward the
        // caller's roomId, which may itself be null.
        socketService.send(PluginCommand.ADD_PLUGIN.code, null, bytes)
    }

    override suspend fun disablePluginForPeers(pluginId: String, peerIds: List<String>, roomId: String?) {
        val request = DisablePluginForPeersRequest(pluginId = pluginId, peerIds = peerIds)
        val bytes = DisablePluginForPeersRequest.ADAPTER.encode(request)
        // Nothing comes back from this call; a DISABLE_PLUGIN_FOR_PEERS message arriving from the
        // socket shows up as an event in listenToPluginSocketMessages.
        socketService.send(PluginCommand.DISABLE_PLUGIN_FOR_PEERS.code, roomId, bytes)
    }

    override suspend fun enablePluginForPeers(pluginId: String, peerIds: List<String>, roomId: String?) {
        val request = EnablePluginForPeersRequest(plugin_id = pluginId, peer_ids = peerIds)
        val bytes = EnablePluginForPeersRequest.ADAPTER.encode(request)
        socketService.send(PluginCommand.ENABLE_PLUGIN_FOR_PEERS.code, roomId, bytes)
    }

    override suspend fun enablePluginForRoom(pluginId: String, roomId: String?) {
        val request = EnablePluginForRoomRequest(plugin_id = pluginId)
        val bytes = EnablePluginForRoomRequest.ADAPTER.encode(request)
        socketService.send(PluginCommand.ENABLE_PLUGIN_FOR_ROOM.code, roomId, bytes)
    }

    override suspend fun disablePluginForRoom(pluginId: String, roomId: String?) {
        val request = DisablePluginForRoomRequest(pluginId = pluginId)
        val bytes = DisablePluginForRoomRequest.ADAPTER.encode(request)
        socketService.send(PluginCommand.DISABLE_PLUGIN_FOR_ROOM.code, roomId, bytes)
    }

    override suspend fun removePlugin(pluginId: String) {
        val request = RemovePluginRequest(plugin_id = pluginId)
        val bytes = RemovePluginRequest.ADAPTER.encode(request)
        socketService.send(PluginCommand.REMOVE_PLUGIN.code, null, bytes)
    }

    override suspend fun sendPluginEvent(pluginId: String, targetPeerIds: List<String>, data: JsonElement, roomId: String?) {
        // The JSON data is flattened to UTF-8 bytes by toKeyValue; on receipt the listener parses
        // it back with the handler's Json in its CUSTOM_PLUGIN_EVENT_TO_PEERS branch.
        val request = PluginEventToPeersRequest(pluginId = pluginId, peerIds = targetPeerIds, pluginData = SocketCodecs.toKeyValue(json, data))
        val bytes = PluginEventToPeersRequest.ADAPTER.encode(request)
        socketService.send(PluginCommand.CUSTOM_PLUGIN_EVENT_TO_PEERS.code, roomId, bytes)
    }

    override suspend fun sendCustomEvent(pluginId: String, data: JsonElement, roomId: String?) {
        // Uses the same encoding as sendPluginEvent but has no target peers, and goes out under
        // the room event code.
        val request = PluginEventToRoomRequest(pluginId = pluginId, pluginData = SocketCodecs.toKeyValue(json, data))
        val bytes = PluginEventToRoomRequest.ADAPTER.encode(request)
        socketService.send(PluginCommand.CUSTOM_PLUGIN_EVENT_TO_ROOM.code, roomId, bytes)
    }

    override suspend fun insertStoreEntries(pluginId: String, storeName: String, keyValues: List<PluginService.KeyValue>, roomId: String?) {
        // Each key-value pair becomes a StoreKeys entry; a null payload stays null, while a
        // present one is turned into bytes by toKeyValue.
        val request = PluginStoreInsertKeysRequest(
            pluginId = pluginId,
            storeName = storeName,
            insertKeys = keyValues.map { pkv -> StoreKeys(store_key = pkv.key, payload = pkv.payload?.let { SocketCodecs.toKeyValue(json, it) }) }
        )
        val bytes = PluginStoreInsertKeysRequest.ADAPTER.encode(request)
        socketService.send(PluginCommand.STORE_INSERT_KEYS.code, roomId, bytes)
    }

    /**
     * The fetched values are not returned here; a STORE_GET_KEYS message from the socket is
     * surfaced by listenToPluginSocketMessages as a StoreGetKeys event.
     */
    override suspend fun getStoreKeys(pluginId: String, storeName: String, keys: List<String>, roomId: String?) {
        // Only keys are sent, so every StoreKeys entry is built without a payload.
        val request = PluginStoreGetKeysRequest(
            pluginId = pluginId,
            storeName = storeName,
            getKeys = keys.map { key -> StoreKeys(store_key = key) }
        )
        val bytes = PluginStoreGetKeysRequest.ADAPTER.encode(request)
        socketService.send(PluginCommand.STORE_GET_KEYS.code, roomId, bytes)
    }

    override suspend fun deleteStoreKeys(pluginId: String, storeName: String, keys: List<String>, roomId: String?) {
        // As in getStoreKeys, each key to delete is wrapped in a StoreKeys entry without a
        // payload.
        val request = PluginStoreDeleteKeysRequest(
            pluginId = pluginId,
            storeName = storeName,
            deleteKeys = keys.map { key ->
                StoreKeys(store_key = key)
            }
        )
        val bytes = PluginStoreDeleteKeysRequest.ADAPTER.encode(request)
        socketService.send(PluginCommand.STORE_DELETE_KEYS.code, roomId, bytes)
    }

    /**
     * Removes a whole store, named by plugin id and store name, with no key list.
     */
    override suspend fun deleteStore(pluginId: String, storeName: String, roomId: String?) {
        val request = PluginStoreDeleteRequest(
            pluginId = pluginId,
            storeName = storeName
        )
        val bytes = PluginStoreDeleteRequest.ADAPTER.encode(request)
        socketService.send(PluginCommand.STORE_DELETE.code, roomId, bytes)
    }

    /**
     * Socket callback that feeds one collection of the flow; it keeps the handler to reach its
     * Json and the producer scope to emit into.
     */
    private class SocketEventListener(
        private val handler: DefaultPluginsSocketHandler,
        private val producer: ProducerScope<PluginEvent>
    ) : MessageListener {
        /**
         * The value of what selects the decoder. Each branch returns before emitting if data is
         * null or decoding throws; for custom events it also returns if the payload is not valid
         * JSON. Only fully decoded messages therefore reach the producer.
         */
        override fun onMessage(what: Int, peerId: String?, data: ByteArray?) {
            // Codes outside the twelve registered in listenToPluginSocketMessages fall to else and
            // are ignored.
            val event = when (what) {
                // Add messages carry an EnablePluginResponse, the same type the two enable
                // branches decode.
                PluginCommand.ADD_PLUGIN.code -> {
                    if (data == null) return
                    try {
                        val r = EnablePluginResponse.ADAPTER.decode(data)
                        PluginEvent.AddPlugin(r.plugin_id, r.enabled_by)
                    } catch (e: Exception) {
                        return
                    }
                }
                PluginCommand.ENABLE_PLUGIN_FOR_PEERS.code -> {
                    if (data == null) return
                    try {
                        val r = EnablePluginResponse.ADAPTER.decode(data)
                        // peerId comes from the socket callback and may be null; it is passed
                        // through unchanged.
                        PluginEvent.EnablePluginForPeers(peerId, r.plugin_id, r.enabled_by)
                    } catch (e: Exception) {
                        return
                    }
                }
                PluginCommand.ENABLE_PLUGIN_FOR_ROOM.code -> {
                    if (data == null) return
                    try {
                        val r = EnablePluginResponse.ADAPTER.decode(data)
                        PluginEvent.EnablePluginForRoom(peerId, r.plugin_id, r.enabled_by)
                    } catch (e: Exception) {
                        return
                    }
                }
                PluginCommand.REMOVE_PLUGIN.code -> {
                    if (data == null) return
                    try {
                        // Remove and disable messages share DisablePluginResponse and read
                        // disabled_by instead of enabled_by.
                        val r = DisablePluginResponse.ADAPTER.decode(data)
                        PluginEvent.RemovePlugin(r.plugin_id, r.disabled_by)
                    } catch (e: Exception) {
                        return
                    }
                }
                PluginCommand.DISABLE_PLUGIN_FOR_PEERS.code -> {
                    if (data == null) return
                    try {
                        val r = DisablePluginResponse.ADAPTER.decode(data)
                        PluginEvent.DisablePluginForPeers(peerId, r.plugin_id, r.disabled_by)
                    } catch (e: Exception) {
                        return
                    }
                }
                PluginCommand.DISABLE_PLUGIN_FOR_ROOM.code -> {
                    if (data == null) return
                    try {
                        val r = DisablePluginResponse.ADAPTER.decode(data)
                        PluginEvent.DisablePluginForRoom(peerId, r.plugin_id, r.disabled_by)
                    } catch (e: Exception) {
                        return
                    }
                }
                PluginCommand.CUSTOM_PLUGIN_EVENT_TO_PEERS.code -> {
                    if (data == null) return
                    try {
                        val r = PluginEventResponse.ADAPTER.decode(data)
                        // Plugin data is parsed from UTF-8 text back to a JSON tree. Unlike
                        // toStoreResult there is no empty-object fallback, so bad JSON drops the
                        // whole event.
                        PluginEvent.CustomPluginEventToPeers(peerId, r.pluginId, handler.json.parseToJsonElement(r.pluginData.utf8()))
                    } catch (e: Exception) {
                        return
                    }
                }
                PluginCommand.CUSTOM_PLUGIN_EVENT_TO_ROOM.code -> {
                    if (data == null) return
                    try {
                        val r = PluginEventResponse.ADAPTER.decode(data)
                        PluginEvent.CustomPluginEventToRoom(peerId, r.pluginId, handler.json.parseToJsonElement(r.pluginData.utf8()))
                    } catch (e: Exception) {
                        return
                    }
                }
                PluginCommand.STORE_INSERT_KEYS.code -> {
                    if (data == null) return
                    try {
                        val response = PluginStoreResponse.ADAPTER.decode(data)
                        // Store messages go through toStoreResult, where bad item payloads become
                        // empty objects instead of dropping the event.
                        PluginEvent.StoreInsertKeys(peerId, toStoreResult(response, handler.json))
                    } catch (e: Exception) {
                        return
                    }
                }
                PluginCommand.STORE_GET_KEYS.code -> {
                    if (data == null) return
                    try {
                        val response = PluginStoreResponse.ADAPTER.decode(data)
                        PluginEvent.StoreGetKeys(peerId, toStoreResult(response, handler.json))
                    } catch (e: Exception) {
                        return
                    }
                }
                PluginCommand.STORE_DELETE_KEYS.code -> {
                    if (data == null) return
                    try {
                        val response = PluginStoreResponse.ADAPTER.decode(data)
                        PluginEvent.StoreDeleteKeys(peerId, toStoreResult(response, handler.json))
                    } catch (e: Exception) {
                        return
                    }
                }
                PluginCommand.STORE_DELETE.code -> {
                    if (data == null) return
                    try {
                        val response = PluginStoreResponse.ADAPTER.decode(data)
                        // Delete messages keep only the plugin id and store name; any items in the
                        // response are ignored.
                        PluginEvent.StoreDelete(peerId, pluginId = response.plugin_id, storeName = response.store_name)
                    } catch (e: Exception) {
                        return
                    }
                }
                else -> return
            }
            // trySend does not suspend, and its result is not checked, so an event is lost if the
            // channel buffer is full or already closed.
            try {
                producer.trySend(event)
            } catch (e: Exception) {
                // a failed delivery is dropped
            }
        }
    }

    /**
     * Emits plugin events received from the socket while collected.
     */
    fun listenToPluginSocketMessages(): Flow<PluginEvent> = callbackFlow {
            // Each collection of the flow runs this block again with a new listener, and that one
            // instance is registered for every plugin code. Here this is the callbackFlow's
            // ProducerScope. Because of flowOn(Dispatchers.IO), registration and removal run on
            // the IO dispatcher.
            val listener = SocketEventListener(this@DefaultPluginsSocketHandler, this)
            socketService.addListener(PluginCommand.ADD_PLUGIN.code, listener)
            socketService.addListener(PluginCommand.ENABLE_PLUGIN_FOR_PEERS.code, listener)
            socketService.addListener(PluginCommand.ENABLE_PLUGIN_FOR_ROOM.code, listener)
            socketService.addListener(PluginCommand.REMOVE_PLUGIN.code, listener)
            socketService.addListener(PluginCommand.DISABLE_PLUGIN_FOR_PEERS.code, listener)
            socketService.addListener(PluginCommand.DISABLE_PLUGIN_FOR_ROOM.code, listener)
            socketService.addListener(PluginCommand.CUSTOM_PLUGIN_EVENT_TO_PEERS.code, listener)
            socketService.addListener(PluginCommand.CUSTOM_PLUGIN_EVENT_TO_ROOM.code, listener)
            socketService.addListener(PluginCommand.STORE_INSERT_KEYS.code, listener)
            socketService.addListener(PluginCommand.STORE_GET_KEYS.code, listener)
            socketService.addListener(PluginCommand.STORE_DELETE_KEYS.code, listener)
            socketService.addListener(PluginCommand.STORE_DELETE.code, listener)
            // awaitClose suspends until the collector cancels or the channel closes, then detaches
            // the listener from the same twelve codes. A code added to the registrations above
            // must also be removed here, or the listener stays attached to the socket service
            // after collection ends.
            awaitClose { // removes the listener when the flow is closed
                socketService.removeListener(PluginCommand.ADD_PLUGIN.code, listener)
                socketService.removeListener(PluginCommand.ENABLE_PLUGIN_FOR_PEERS.code, listener)
                socketService.removeListener(PluginCommand.ENABLE_PLUGIN_FOR_ROOM.code, listener)
                socketService.removeListener(PluginCommand.REMOVE_PLUGIN.code, listener)
                socketService.removeListener(PluginCommand.DISABLE_PLUGIN_FOR_PEERS.code, listener)
                socketService.removeListener(PluginCommand.DISABLE_PLUGIN_FOR_ROOM.code, listener)
                socketService.removeListener(PluginCommand.CUSTOM_PLUGIN_EVENT_TO_PEERS.code, listener)
                socketService.removeListener(PluginCommand.CUSTOM_PLUGIN_EVENT_TO_ROOM.code, listener)
                socketService.removeListener(PluginCommand.STORE_INSERT_KEYS.code, listener)
                socketService.removeListener(PluginCommand.STORE_GET_KEYS.code, listener)
                socketService.removeListener(PluginCommand.STORE_DELETE_KEYS.code, listener)
                socketService.removeListener(PluginCommand.STORE_DELETE.code, listener)
            }
        }.flowOn(Dispatchers.IO)
}
