/*
 * Dispatches one plugin event on the socket plugins controller. Add and remove events act through
 * addPlugin and removePlugin, while every other event is turned into a JSON payload and handed to
 * sendPluginEvent. For those sent events, the event's code becomes the scope and its getId()
 * result the operation. The payload carries either the enabling or disabling peer, custom data, or
 * a store name with its items. Store item lists are serialised as one JSON object per item through
 * StoreItemJsonBuilder, in the order the store lists them.
 */
package plugin

import app.feature.isActive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun SocketServicePluginsController.handleSocketEvent(event: PluginEvent) {
    when (event) {
        is PluginEvent.AddPlugin -> {
            val connections = plugins[event.pluginId]
            // Null when no connections are stored for this plugin id; otherwise the result of the
            // activity check.
            val isAlreadyActive = connections?.let { it.isActive() }
            // Only an explicit true skips the add. A missing entry (null) and a failed activity
            // check both reach addPlugin, so an id whose stored connections are inactive is added
            // again.
            if (isAlreadyActive != true)
                addPlugin(event.pluginId, event.enabledBy)
        }

        is PluginEvent.RemovePlugin -> {
            // Removal is passed straight on, with no check here that the plugin id is known.
            removePlugin(event.pluginId)
        }

        is PluginEvent.EnablePluginForPeers -> {
            // The peer and room enable branches build the same payload, holding only enabledBy;
            // scope and operation come from the event itself.
            val pluginData = buildJsonObject {
                put("enabledBy", event.enabledBy)
            }
            // pluginId is read from the event directly here, whereas the store branches read it
            // from the event's pluginStore.
            sendPluginEvent(
                pluginId = event.pluginId,
                scope = event.code,
                operation = event.getId(),
                pluginData = pluginData,
            )
        }

        is PluginEvent.EnablePluginForRoom -> {
            val pluginData = buildJsonObject {
                put("enabledBy", event.enabledBy)
            }
            sendPluginEvent(
                pluginId = event.pluginId,
                scope = event.code,
                operation = event.getId(),
                pluginData = pluginData,
            )
        }

        is PluginEvent.DisablePluginForPeers -> {
            // Disable branches mirror the enable ones but key the payload by disabledBy.
            val pluginData = buildJsonObject {
                put("disabledBy", event.disabledBy)
            }
            sendPluginEvent(
                pluginId = event.pluginId,
                scope = event.code,
                operation = event.getId(),
                pluginData = pluginData,
            )
        }

        is PluginEvent.DisablePluginForRoom -> {
            val pluginData = buildJsonObject {
                put("disabledBy", event.disabledBy)
            }
            sendPluginEvent(
                pluginId = event.pluginId,
                scope = event.code,
                operation = event.getId(),
                pluginData = pluginData,
            )
        }

        is PluginEvent.CustomPluginEventToPeers -> {
            // The custom data is nested under a single data key rather than merged into the top
            // level of the payload.
            val pluginData = buildJsonObject {
                put("data", event.pluginData)
            }
            sendPluginEvent(
                pluginId = event.pluginId,
                scope = event.code,
                operation = event.getId(),
                pluginData = pluginData,
            )
        }

        is PluginEvent.CustomPluginEventToRoom -> {
            val pluginData = buildJsonObject {
                put("data", event.pluginData)
            }
            sendPluginEvent(
                pluginId = event.pluginId,
                scope = event.code,
                operation = event.getId(),
                pluginData = pluginData,
            )
        }

        is PluginEvent.StoreInsertKeys -> {
            // Example: a store named scores with two items sends storeName scores and storeItems
            // as a two-element array, each element an object with timestamp, peerId, payload and
            // key.
            val pluginData = buildJsonObject {
                put("storeName", event.pluginStore.storeName)
                val storeItems = buildJsonArray {
                    // An empty item list still produces a storeItems key, holding an empty array.
                    event.pluginStore.storeItems.forEach { pluginStoreItem ->
                        addJsonObject(StoreItemJsonBuilder(pluginStoreItem))
                    }
                }
                put("storeItems", storeItems)
            }
            // pluginId comes from the store object, not from the event.
            sendPluginEvent(
                pluginId = event.pluginStore.pluginId,
                scope = event.code,
                operation = event.getId(),
                pluginData = pluginData,
            )
        }

        is PluginEvent.StoreGetKeys -> {
            // A get request sends the same storeName and storeItems shape as an insert, so full
            // items, payloads included, go out for a lookup.
            val pluginData = buildJsonObject {
                put("storeName", event.pluginStore.storeName)
                val storeItems = buildJsonArray {
                    // This for loop builds the same array as the forEach used in the other store
                    // branches.
                    for (pluginStoreItem in event.pluginStore.storeItems) {
                        addJsonObject(StoreItemJsonBuilder(pluginStoreItem))
                    }
                }
                put("storeItems", storeItems)
            }
            sendPluginEvent(
                pluginId = event.pluginStore.pluginId,
                scope = event.code,
                operation = event.getId(),
                pluginData = pluginData,
            )
        }

        is PluginEvent.StoreDeleteKeys -> {
            // Deleting keys also sends whole item objects, not just their keys.
            val pluginData = buildJsonObject {
                put("storeName", event.pluginStore.storeName)
                val storeItems = buildJsonArray {
                    event.pluginStore.storeItems.forEach { pluginStoreItem ->
                        addJsonObject(StoreItemJsonBuilder(pluginStoreItem))
                    }
                }
                put("storeItems", storeItems)
            }
            sendPluginEvent(
                pluginId = event.pluginStore.pluginId,
                scope = event.code,
                operation = event.getId(),
                pluginData = pluginData,
            )
        }

        is PluginEvent.StoreDelete -> {
            // Deleting a whole store sends only its name, with no item list.
            val pluginData = buildJsonObject {
                put("storeName", event.storeName)
            }
            sendPluginEvent(
                pluginId = event.pluginId,
                scope = event.code,
                operation = event.getId(),
                pluginData = pluginData,
            )
        }
    }
}
