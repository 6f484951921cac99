package roomnode

import app.controllers.EventSink
import app.core.Result
import app.feature.PluginSession
import app.observability.DyteLogger
import app.permissions2.PluginPermissions
import app.plugins.PluginMessage
import app.plugins.PluginsController
import app.plugins.RoomJoinListener
import app.realtime.EventParserImpl
import app.realtime.RoomNodeSocketService
import app.realtime.types.EventType
import app.realtime.types.WebSocketActionType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * The plugins of a room on the room node. A plugin's web view speaks the room node's own frames
 * ({"type", "payload"}): each is sent as it is and the ack goes back to the plugin; the room's
 * plugin events reach it through PluginSocketListener.
 */
internal class RoomNodePluginsController(
    private val json: Json,
    private val socketService: RoomNodeSocketService,
    pluginStore: EventParserImpl,
    selfInfo: Map<String, Any?>,
    scope: CoroutineScope,
    selfPluginsPermissions: PluginPermissions,
    pController: RoomJoinListener,
    builtPlugins: ArrayList<PluginSession>,
    flutterNotifier: EventSink,
) : PluginsController(scope, selfPluginsPermissions, pController, flutterNotifier, builtPlugins) {

    init {
        val listener = PluginSocketListener(scope, this)
        listOf(EventType.PLUGIN_ENABLED, EventType.PLUGIN_DISABLED, EventType.PLUGIN_MESSAGE, EventType.PLUGIN_SOCKET_MESSAGE)
            .forEach { socketService.addMessageEventListener(it, listener) }
    }

    /** Enables here the plugins the room has active ({"plugins": [{"id", "enabledBy"}]}). */
    override suspend fun loadActivePlugins() {
        val response = json.decodeFromString(RoomNodeSocketResponse.serializer(), socketService.sendMessage(WebSocketActionType.GET_PLUGINS, null))
        response.payload["plugins"]?.jsonArray?.forEach {
            val plugin = it.jsonObject
            enablePluginLocallyAndNotify(plugin["id"]!!.jsonPrimitive.content, plugin["enabledBy"]?.jsonPrimitive?.content ?: "")
        }
    }

    override suspend fun initPluginRemotely(pluginId: String): Result<Unit, Exception> = updatePluginEnabled(pluginId, true)

    /** Enables ([force]: staggered) or disables the plugin for the room; every peer hears it as an event. */
    override suspend fun updatePluginEnabled(pluginId: String, enabled: Boolean, force: Boolean): Result<Unit, Exception> =
        try {
            val payload = buildJsonObject {
                put("id", pluginId)
                if (enabled) put("staggered", force)
            }
            socketService.sendMessage(if (enabled) WebSocketActionType.ENABLE_PLUGIN else WebSocketActionType.DISABLE_PLUGIN, payload)
            Result.Success(Unit)
        } catch (e: Exception) {
            DyteLogger.logException("DytePlugin::updatePluginEnabled::failure", e)
            Result.Failure(e)
        }

    override suspend fun handleMessage(pluginId: String, message: PluginMessage) {
        try {
            val ack = socketService.sendMessageSyncGeneric(message.message) ?: return
            val response = json.decodeFromString(RoomNodeSocketResponse.serializer(), ack)
            sendEventToPlugin(pluginId, buildJsonObject {
                put("type", response.type)
                put("payload", response.payload)
            })
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            DyteLogger.logException("DytePlugin::handleMessage::failure", e)
        }
    }
}
