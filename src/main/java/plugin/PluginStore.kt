/*
 * Holds a plugin's named store with its items, and compares, hashes and prints it by plugin id,
 * store name and items.
 */
package plugin

class PluginStore(val pluginId: String, val storeName: String, items: ArrayList<PluginStoreItem>) {
  /**
   * The given ArrayList is kept rather than copied, so later changes made through the caller's
   * reference show in storeItems and change equals and hashCode.
   */
  val storeItems: List<PluginStoreItem> = items

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PluginStore) return false
    return pluginId == other.pluginId && storeName == other.storeName && storeItems == other.storeItems
  }

  override fun hashCode(): Int {
    var result = pluginId.hashCode()
    result = 31 * result + storeName.hashCode()
    return 31 * result + storeItems.hashCode()
  }

  override fun toString(): String {
    return "PluginStore(pluginId=$pluginId, storeName=$storeName, storeItems=$storeItems)"
  }

  data class PluginStoreItem (
    val timestamp: String, val peerId: String,
    val key: String, val payload: kotlinx.serialization.json.JsonElement
  )
}
