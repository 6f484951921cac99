/*
 * Represents each plugin command as a subclass of a sealed event. Each subclass fixes its numeric
 * code from the matching PluginCommand constant and carries the fields that command needs.
 * Subclasses that take an id override the base one, while RemovePlugin and AddPlugin pass null, so
 * their id is always null. Because the class is sealed, a when over PluginEvent can cover every
 * case without an else branch.
 */
package plugin

/**
 * code is not a constructor property of any subclass, so the data-class equals and hashCode ignore
 * it, while an overridden id does take part.
 */
sealed class PluginEvent(open val id: String?, val code: Int) {
  data class RemovePlugin(val pluginId: String, val disabledBy: String): PluginEvent(null, PluginCommand.REMOVE_PLUGIN.value)
  data class EnablePluginForRoom(override val id: String?, val pluginId: String, val enabledBy: String): PluginEvent(id, PluginCommand.ENABLE_PLUGIN_FOR_ROOM.value)
  data class DisablePluginForRoom(override val id: String?, val pluginId: String, val disabledBy: String): PluginEvent(id, PluginCommand.DISABLE_PLUGIN_FOR_ROOM.value)
  data class EnablePluginForPeers(override val id: String?, val pluginId: String, val enabledBy: String): PluginEvent(id, PluginCommand.ENABLE_PLUGIN_FOR_PEERS.value)
  data class DisablePluginForPeers(override val id: String?, val pluginId: String, val disabledBy: String): PluginEvent(id, PluginCommand.DISABLE_PLUGIN_FOR_PEERS.value)

  data class StoreInsertKeys(override val id: String?, val pluginStore: PluginStore): PluginEvent(id, PluginCommand.STORE_INSERT_KEYS.value)

  data class StoreDeleteKeys(override val id: String?, val pluginStore: PluginStore): PluginEvent(id, PluginCommand.STORE_DELETE_KEYS.value)

  /**
   * StoreDelete names the store only by plugin id and store name, unlike the other store events,
   * which carry a whole PluginStore with its items.
   */
  data class StoreDelete(
    override val id: String?,
    val pluginId: String, val storeName: String
  ): PluginEvent(id, PluginCommand.STORE_DELETE.value)

  data class StoreGetKeys(
    override val id: String?,
    val pluginStore: PluginStore
  ): PluginEvent(id, PluginCommand.STORE_GET_KEYS.value)

  data class CustomPluginEventToRoom(
    override val id: String?,
    val pluginId: String, val pluginData: kotlinx.serialization.json.JsonElement
  ): PluginEvent(id, PluginCommand.CUSTOM_PLUGIN_EVENT_TO_ROOM.value)

  data class CustomPluginEventToPeers(
    override val id: String?,
    val pluginId: String, val pluginData: kotlinx.serialization.json.JsonElement
  ): PluginEvent(id, PluginCommand.CUSTOM_PLUGIN_EVENT_TO_PEERS.value)

  data class AddPlugin(
    val pluginId: String, val enabledBy: String
  ): PluginEvent(null, PluginCommand.ADD_PLUGIN.value)
}

/** The event's request id, as the plugin messages name it. */
fun PluginEvent.getId(): String? = id
