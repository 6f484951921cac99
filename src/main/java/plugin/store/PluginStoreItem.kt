/*
 * Holds one stored entry: timestamp, peer ID and key strings plus an arbitrary byte payload, with
 * unrecognised fields kept as raw bytes. Encoding and decoding go through a PluginStoreItemAdapter
 * instance held in ADAPTER, while equals, hashCode and toString here read the same four fields.
 */
package plugin.store

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * Represents a single item in the PluginStore
 */
class PluginStoreItem(
  @field:JvmField val timestamp: String = "",
  @field:JvmField val peerId: String = "",
  @field:JvmField val storeKey: String = "",
  /**
   * arbitrary-length byte array payload
   */
  @field:JvmField val payload: ByteString = ByteString.EMPTY,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginStoreItem, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws, so changed items have to be built with the constructor.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in proto2 syntax.")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginStoreItem) return false
    if (unknownFields != other.unknownFields) return false
    if (timestamp != other.timestamp) return false
    if (peerId != other.peerId) return false
    if (storeKey != other.storeKey) return false
    // ByteString equality compares contents, so two items whose payloads hold the same bytes match
    // even when the payloads are different objects.
    if (payload != other.payload) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result != 0) return result
    result = unknownFields.hashCode()
    result = result * 37 + timestamp.hashCode()
    result = result * 37 + peerId.hashCode()
    result = result * 37 + storeKey.hashCode()
    result = result * 37 + payload.hashCode()
    super.hashCode = result
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (timestamp != "") result += """timestamp=${sanitize(timestamp)}"""
    if (peerId != "") result += """peer_id=${sanitize(peerId)}"""
    // Unlike timestamp and peerId, store_key and payload are listed even when empty, and the
    // payload is shown through the toString of ByteString, not as text.
    result += """store_key=${sanitize(storeKey)}"""
    result += """payload=$payload"""
    return result.joinToString(prefix = "PluginStoreItem{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PluginStoreItem> = PluginStoreItemAdapter(PluginStoreItem::class)
  }
}
