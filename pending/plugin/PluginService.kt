package plugin

import java.io.Serializable

interface PluginService {
  data class ActivePlugin(val id: String, val enabledBy: String)

  suspend fun getStoreEntries (pluginId: String, keys: ArrayList<String>, storeName: String): List<PluginStoreKeyEntry>

  suspend fun insertStoreEntries (pluginId: String, items: ArrayList<PluginStore.PluginStoreItem>, peerId: String): List<PluginStoreKeyEntry>

  suspend fun sendCustomEvent (pluginId: String, data: wf.i, from: String)

  suspend fun disablePluginForRoom (pluginId: String, roomId: String, disabledBy: String)

  suspend fun removePlugin (pluginId: String, disabledBy: String)

  suspend fun updateStoreKeys (pluginId: String, storeName: String, updates: ArrayList<PluginStore.PluginStoreItem>, peerId: String): List<PluginStoreKeyEntry>

  suspend fun deleteStoreKeys (pluginId: String, storeName: String, keys: ArrayList<String>, peerId: String): List<PluginStoreKeyEntry>

  suspend fun deleteStore (pluginId: String, storeName: String)

  suspend fun insertStoreKeys (pluginId: String, storeName: String, items: ArrayList<PluginStore.PluginStoreItem>, peerId: String): List<PluginStoreKeyEntry>

  /**
   * payload is nullable, so callers must handle entries that carry none.
   */
  data class PluginStoreKeyEntry (val key: String, val payload: wf.i?)

  /**
   * The result is declared only as Serializable, so callers must cast it to a concrete type.
   */
  suspend fun getActivePlugins (): Serializable

  /**
   * Unlike the suspend members, these two report through a callback, and their Any? return has no
   * declared meaning.
   */
  fun getPlugins (socketId: String, callback: PluginsCallback): Any?

  fun setPluginEnabled (pluginId: String, enabled: Boolean, callback: SetEnabledCallback): Any?

  suspend fun sendPluginEvent (pluginId: String, peerIds: ArrayList<String>, event: wf.i, from: String)
}
