/*
 * Writes one plugin store item into a JSON object builder as four fields: timestamp, peerId,
 * payload and key. handleSocketEvent calls it once per item when it builds store item arrays.
 */
package plugin

import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

class StoreItemJsonBuilder(
    private val pluginStoreItem: PluginStore.PluginStoreItem,
) : Function1<JsonObjectBuilder, Unit> {

    override fun invoke(builder: JsonObjectBuilder) {
        builder.put("timestamp", pluginStoreItem.timestamp)
        builder.put("peerId", pluginStoreItem.peerId)
        builder.put("payload", pluginStoreItem.payload)
        builder.put("key", pluginStoreItem.key)
    }
}
