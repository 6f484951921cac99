/*
 * Routes plugin socket events to RoomNodePluginsController. Enable events turn a plugin on
 * locally, unless no enabler is named or its activePlugins entry already reports isActive().
 * Disable events always turn it off. Message events are wrapped as a type and payload JSON object
 * and forwarded to the plugin whose id is in the payload. Other event types are ignored.
 */
package roomnode

import app.observability.SdkLogger
import app.realtime.WebSocketEventHandler
import socket.events.Event
import app.realtime.types.EventType as EventTypeEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.feature.isActive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import socket.events.inbound.WebSocketPluginDisabled
import socket.events.inbound.WebSocketPluginEnabled
import socket.events.inbound.WebSocketPluginEvent

/**
 * Handles plugin socket events on scope in a new coroutine, so handle returns before the
 * event is handled.
 */
internal class PluginSocketListener(private val scope: CoroutineScope, private val controller: RoomNodePluginsController) : WebSocketEventHandler {
    override suspend fun handle(event: Event) {
        scope.launch {
            when (event.type) {
                EventTypeEnum.PLUGIN_ENABLED -> {
                    // The cast assumes the payload type matches the event type; a mismatch throws
                    // inside the launched coroutine, not in handle.
                    val payload = event.payload as WebSocketPluginEnabled
                    SdkLogger.logDebug("DytePlugin::onEnablePlugin::")
                    // An event with a blank enabler is dropped; return@launch ends only this
                    // coroutine.
                    if(payload.enabledBy.isBlank()) {
                        return@launch
                    }

                    val plugin = controller.activePlugins[payload.id]
                    // An unknown plugin counts as inactive
                    val isActive = plugin?.isActive() ?: false

                    // Skipping active plugins keeps a repeated enable event from enabling and
                    // notifying twice.
                    if(!isActive)
                        controller.enablePluginLocallyAndNotify(payload.id, payload.enabledBy)

                }

                EventTypeEnum.PLUGIN_DISABLED -> {
                    val payload = event.payload as WebSocketPluginDisabled
                    SdkLogger.logDebug("DytePlugin::onDisablePlugin::")
                    controller.disablePluginLocallyAndNotify(payload.id)
                }
                EventTypeEnum.PLUGIN_SOCKET_MESSAGE, EventTypeEnum.PLUGIN_MESSAGE -> {
                    // The event type's value becomes the "type" field, so the plugin can tell the
                    // two message kinds apart.
                    val payloadType = event.type.value
                    val payload = event.payload as WebSocketPluginEvent
                    SdkLogger.logDebugMessage(message = "DytePlugin::onPluginSocketMessage::$payloadType")

                    // The target plugin id is read from inside the inner JSON payload, not from
                    // the event itself.
                    val data = payload.payload["id"]
                    val pluginId = data?.jsonPrimitive?.content

                    // Without a string id there is no target, so the message is not forwarded.
                    if(pluginId != null) {
                        val jsonObject = buildJsonObject {
                            put("type", payloadType)
                            put("payload", payload.payload)
                        }
                        controller.sendEventToPlugin(pluginId, jsonObject)
                    }
                }
                else -> {

                }
            }
        }

    }
}
