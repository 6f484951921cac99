/*
 * Declares the suspending operations for managing plugins, their peer and room enablement, and
 * their key-value stores, with two small value types they use. Store calls address a store by
 * plugin id and store name, and most calls also take a nullable roomId.
 */
package plugin

import kotlinx.serialization.json.JsonElement

interface PluginService {
  data class ActivePlugin(val id: String, val enabledBy: String)

  suspend fun insertStoreEntries (pluginId: String, storeName: String, keyValues: List<KeyValue>, roomId: String?)

  suspend fun getStoreKeys (pluginId: String, storeName: String, keys: List<String>, roomId: String?)

  suspend fun sendCustomEvent (pluginId: String, data: JsonElement, roomId: String?)

  suspend fun disablePluginForRoom (pluginId: String, roomId: String?)

  suspend fun removePlugin (pluginId: String)

  suspend fun enablePluginForRoom (pluginId: String, roomId: String?)

  suspend fun deleteStoreKeys (pluginId: String, storeName: String, keys: List<String>, roomId: String?)

  suspend fun deleteStore (pluginId: String, storeName: String, roomId: String?)

  suspend fun addPlugin (pluginId: String, target: Boolean)

  /**
   * payload is nullable, so an entry can be sent with a key and no payload.
   */
  data class KeyValue (val key: String, val payload: JsonElement?)

  /**
   * The plugins active in the room, with the peer that enabled each.
   */
  suspend fun getActivePlugins (): List<ActivePlugin>

  /**
   * These two target the given peers only; the room-wide forms are above.
   */
  suspend fun enablePluginForPeers (pluginId: String, peerIds: List<String>, roomId: String?)

  suspend fun disablePluginForPeers (pluginId: String, peerIds: List<String>, roomId: String?)

  /**
   * Unlike sendCustomEvent, this form takes the list of peers the data is addressed to.
   */
  suspend fun sendPluginEvent (pluginId: String, targetPeerIds: List<String>, data: JsonElement, roomId: String?)
}
