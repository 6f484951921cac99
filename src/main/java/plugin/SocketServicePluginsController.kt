/*
 * Connects plugin web views to the socket service in both directions. A plugin's message goes
 * through handleMessage, which reads its type, request id and payload and makes one socketService
 * call for it. The socket's plugin events are collected from construction on and handed to
 * handleSocketEvent. Room-level enabling goes out through updatePluginEnabled, while addPlugin and
 * removePlugin apply a room's change locally through the base class.
 */
package plugin

import app.chat.BaseChatController
import app.controllers.EventSink
import app.core.Result
import app.feature.PluginSession
import app.observability.DyteLogger
import app.permissions2.PluginPermissions
import app.plugins.PluginMessage
import app.plugins.PluginsController
import app.plugins.RoomJoinListener
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import participants.DyteRoomParticipants
import participants.LocalPeer

/**
 * The plugins of a room on the socket service. A plugin's web view speaks to it in messages
 * {"type": PluginCommand code, "id": request id, "payload": {...}}; the socket's plugin events go
 * back to the plugin in the same form (see handleSocketEvent).
 */
class SocketServicePluginsController internal constructor(
    appId: String,
    appName: String,
    organizationId: String,
    private val socketService: DefaultPluginsSocketHandler,
    pluginStore: BaseChatController,
    meetingApi: DyteRoomParticipants,
    clientOptions: LocalPeer,
    scope: CoroutineScope,
    selfPluginsPermissions: PluginPermissions,
    pController: RoomJoinListener,
    flutterNotifier: EventSink,
    builtPlugins: ArrayList<PluginSession>,
) : PluginsController(scope, selfPluginsPermissions, pController, flutterNotifier, builtPlugins) {

    /**
     * Collection runs in [scope] for as long as that scope lives, so events are handled from
     * construction on; the constructor only launches it and does not wait.
     */
    init {
        scope.launch {
            socketService.listenToPluginSocketMessages().collect { handleSocketEvent(it) }
        }
    }

    /**
     * Each active plugin is enabled locally under the peer that enabled it; a failure in
     * getActivePlugins or addPlugin is not caught here and reaches the caller.
     */
    override suspend fun loadActivePlugins() {
        socketService.getActivePlugins().forEach { addPlugin(it.id, it.enabledBy) }
    }

    /**
     * Asks the room to add the plugin, with [force] left at its default.
     */
    override suspend fun initPluginRemotely(pluginId: String): Result<Unit, Exception> = updatePluginEnabled(pluginId, true)

    /** Adds the plugin to the room ([force]: staggered) or removes it; every peer hears it as an event. */
    override suspend fun updatePluginEnabled(pluginId: String, enabled: Boolean, force: Boolean): Result<Unit, Exception> =
        try {
            // Disabling ignores [force]; any exception from the socket becomes a Failure instead
            // of propagating.
            if (enabled) socketService.addPlugin(pluginId, force) else socketService.removePlugin(pluginId)
            Result.Success(Unit)
        } catch (e: Exception) {
            DyteLogger.logException("DytePlugin::updatePluginEnabled::failure", e)
            Result.Failure(e)
        }

    /** The room added the plugin: it is enabled here too. */
    internal suspend fun addPlugin(pluginId: String, enabledBy: String) = enablePluginLocallyAndNotify(pluginId, enabledBy)

    /**
     * Counterpart of addPlugin, for a plugin the room removed.
     */
    internal suspend fun removePlugin(pluginId: String) = disablePluginLocallyAndNotify(pluginId)

    /** Passes a socket event on to the plugin: [scope] is the event's code, [operation] its request id. */
    internal fun sendPluginEvent(pluginId: String, scope: Int, operation: String?, pluginData: JsonObject) {
        // A null [operation] is written as JSON null under "id".
        sendEventToPlugin(pluginId, buildJsonObject {
            put("type", scope)
            put("id", operation)
            put("payload", pluginData)
        })
    }

    override suspend fun handleMessage(pluginId: String, message: PluginMessage) {
        try {
            // A message without an integer type is dropped with no log. The other fields fall back
            // to defaults, so a request without a payload still reaches the socket with an empty
            // payload, an empty store name and JSON null data.
            val type = message.message["type"]?.jsonPrimitive?.intOrNull ?: return
            val id = message.message["id"]?.jsonPrimitive?.contentOrNull
            val payload = message.message["payload"]?.jsonObject ?: JsonObject(emptyMap())
            val storeName = payload["storeName"]?.jsonPrimitive?.content ?: ""
            val data = payload["data"] ?: JsonNull
            // Reads a string array from the payload; a missing key gives an empty list, while a
            // value that is not an array throws and ends in the log below.
            fun strings(key: String) = payload[key]?.jsonArray?.map { it.jsonPrimitive.content } ?: emptyList()
            // Codes with no branch, among them GET_PLUGINS, ADD_PLUGIN and REMOVE_PLUGIN, fall
            // through and do nothing.
            when (type) {
                PluginCommand.ENABLE_PLUGIN_FOR_ROOM.code -> socketService.enablePluginForRoom(pluginId, id)
                PluginCommand.DISABLE_PLUGIN_FOR_ROOM.code -> socketService.disablePluginForRoom(pluginId, id)
                PluginCommand.ENABLE_PLUGIN_FOR_PEERS.code -> socketService.enablePluginForPeers(pluginId, strings("peerIds"), id)
                PluginCommand.DISABLE_PLUGIN_FOR_PEERS.code -> socketService.disablePluginForPeers(pluginId, strings("peerIds"), id)
                PluginCommand.CUSTOM_PLUGIN_EVENT_TO_ROOM.code -> socketService.sendCustomEvent(pluginId, data, id)
                PluginCommand.CUSTOM_PLUGIN_EVENT_TO_PEERS.code -> socketService.sendPluginEvent(pluginId, strings("peerIds"), data, id)
                PluginCommand.STORE_INSERT_KEYS.code -> socketService.insertStoreEntries(
                    pluginId, storeName,
                    payload["storeItems"]?.jsonArray?.map {
                        // Each store item is an object {key, payload}; a missing key becomes an
                        // empty string and a missing payload stays Kotlin null.
                        PluginService.KeyValue(it.jsonObject["key"]?.jsonPrimitive?.content ?: "", it.jsonObject["payload"])
                    } ?: emptyList(),
                    id,
                )
                PluginCommand.STORE_GET_KEYS.code -> socketService.getStoreKeys(pluginId, storeName, strings("keys"), id)
                PluginCommand.STORE_DELETE_KEYS.code -> socketService.deleteStoreKeys(pluginId, storeName, strings("keys"), id)
                PluginCommand.STORE_DELETE.code -> socketService.deleteStore(pluginId, storeName, id)
            }
        } catch (e: CancellationException) {
            // Cancellation is caught before the general Exception so it is rethrown and the
            // coroutine still stops; any other failure is only logged, and the plugin gets no
            // reply from here.
            throw e
        } catch (e: Exception) {
            DyteLogger.logException("DytePlugin::handleMessage::failure", e)
        }
    }
}
