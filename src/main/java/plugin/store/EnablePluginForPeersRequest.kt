/*
 * Carries a request to enable one plugin for a list of peers, with a single plugin_id string at
 * proto3 field 1 and a repeated peer_ids string at field 2. The constructor stores peer_ids
 * through immutableCopyOf, and equals, hashCode, toString and the companion ADAPTER all read that
 * stored list. The ADAPTER object does the wire work: encodedSize, the two encode methods and
 * decode must agree on field numbers and on which values are skipped. Its redact returns a copy
 * without unknown fields.
 */
package plugin.store

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

class EnablePluginForPeersRequest(
    @JvmField val plugin_id: String = "",
    peer_ids: List<String> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY
) : Message<EnablePluginForPeersRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Equality, hashing and encoding use this field, not the constructor argument. An empty list is
   * the default and is what decode yields when no tag 2 is present.
   */
  @JvmField
  val peer_ids: List<String> = immutableCopyOf("peer_ids", peer_ids)

  override fun newBuilder(): Nothing = throw UnsupportedOperationException()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnablePluginForPeersRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    // List equality is element by element and in order, so the same ids in a different order make
    // the requests unequal.
    if (peer_ids != other.peer_ids) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + plugin_id.hashCode()
      result = result * 37 + peer_ids.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${sanitize(plugin_id)}"""
    // peer_ids is left out of the text when empty, while plugin_id is printed even when it is the
    // empty string.
    if (peer_ids.isNotEmpty()) result += """peer_ids=${sanitize(peer_ids)}"""
    return result.joinToString(prefix = "EnablePluginForPeersRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<EnablePluginForPeersRequest> = object : ProtoAdapter<EnablePluginForPeersRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      EnablePluginForPeersRequest::class, 
      null, 
      Syntax.PROTO_3, 
      null, 
      null
    ) {
      override fun encodedSize(`value`: EnablePluginForPeersRequest): Int {
        var size = value.unknownFields.size
        if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
        // Repeated strings are not packed, so each peer id costs its own tag byte, length byte and
        // bytes: ["a", "bc"] gives 3 + 4 = 7 bytes, and an empty list adds 0.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.peer_ids)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: EnablePluginForPeersRequest) {
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
        // No emptiness check is needed here because an empty list writes nothing on its own.
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.peer_ids)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer takes the fields last to first.
      override fun encode(writer: ReverseProtoWriter, `value`: EnablePluginForPeersRequest) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.peer_ids)
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
      }

      override fun decode(reader: ProtoReader): EnablePluginForPeersRequest {
        var pluginId: String = ""
        val peerIds = mutableListOf<String>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> pluginId = ProtoAdapter.STRING.decode(reader)
            // Each tag 2 record appends one element, so peer order follows wire order and
            // duplicate ids are kept.
            2 -> peerIds.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return EnablePluginForPeersRequest(
          plugin_id = pluginId,
          peer_ids = peerIds,
          unknownFields = unknownFields
        )
      }

      // Both fields pass through unchanged; only the unknown fields are dropped.
      override fun redact(`value`: EnablePluginForPeersRequest): EnablePluginForPeersRequest = EnablePluginForPeersRequest(
        plugin_id = value.plugin_id,
        peer_ids = value.peer_ids,
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
