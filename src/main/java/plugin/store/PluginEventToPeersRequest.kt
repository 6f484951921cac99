/*
 * Holds a plugin id, a list of peer id strings and an opaque byte payload as an immutable proto3
 * message, along with the Wire adapter that encodes and decodes it. The constructor stores the
 * peer list through immutableCopyOf. ADAPTER.decode gathers every tag-2 entry into a mutable list
 * and then passes that list to the constructor. Encoding and size counting skip a blank id and an
 * empty payload but always run the repeated field, which emits nothing for an empty list. Unknown
 * bytes met while decoding are kept and written back out.
 */
package plugin.store

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

class PluginEventToPeersRequest(
  @JvmField
  val pluginId: String = "",
  peerIds: List<String> = emptyList(),
  @JvmField
  val pluginData: ByteString = ByteString.EMPTY,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginEventToPeersRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Built from the constructor argument by immutableCopyOf; the "peer_ids" label names the proto
   * field for that helper.
   */
  @JvmField
  val peerIds: List<String> = immutableCopyOf("peer_ids", peerIds)

  /**
   * There is no builder type, so this always throws AssertionError; derive new messages through
   * the constructor.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginEventToPeersRequest) return false
    // Unknown bytes are part of equality, and peerIds uses list equality, so the same ids in
    // another order make an unequal message.
    if (unknownFields != other.unknownFields) return false
    if (pluginId != other.pluginId) return false
    if (peerIds != other.peerIds) return false
    if (pluginData != other.pluginData) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // A cached value of 0 counts as unset. The order of the 37-multiplier chain fixes the result,
    // so keep it covering the same fields as equals.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + pluginId.hashCode()
      result = result * 37 + peerIds.hashCode()
      result = result * 37 + pluginData.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${sanitize(pluginId)}"""
    // An empty peer list is left out of the text, while the id and payload always appear.
    if (peerIds.isNotEmpty()) result += """peer_ids=${sanitize(peerIds)}"""
    result += """plugin_data=$pluginData"""
    return result.joinToString(prefix = "PluginEventToPeersRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PluginEventToPeersRequest> = object : ProtoAdapter<PluginEventToPeersRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      PluginEventToPeersRequest::class, 
      null, 
      Syntax.PROTO_3, 
      null
    ) {
      override fun encodedSize(value: PluginEventToPeersRequest): Int {
        var size = value.unknownFields.size
        if (value.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
        // The repeated adapter counts a tag, a length and a body for each element, and 0 for an
        // empty list. For example, ["a", "bc"] gives 3 plus 4, which is 7 bytes.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.peerIds)
        if (value.pluginData != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.pluginData)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PluginEventToPeersRequest) {
        // Fields holding their default value are not written.
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
        // No emptiness check is needed here, because an empty list writes no bytes, which matches
        // encodedSize.
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.peerIds)
        if (value.pluginData != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.pluginData)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: PluginEventToPeersRequest) {
        // The reverse writer takes the fields last to first.
        writer.writeBytes(value.unknownFields)
        if (value.pluginData != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.pluginData)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.peerIds)
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
      }

      override fun decode(reader: ProtoReader): PluginEventToPeersRequest {
        var pluginId = ""
        // Peer ids collect in the order their tag-2 entries arrive, so wire order is kept.
        val peerIds = mutableListOf<String>()
        var pluginData = ByteString.EMPTY
        val token = reader.beginMessage()
        while (true) {
          // -1 marks the end of this message. A repeated tag 1 or 3 keeps only its last value,
          // each tag 2 appends, and unknown tags are stored for re-encoding.
          when (val tag = reader.nextTag()) {
            -1 -> break
            1 -> pluginId = ProtoAdapter.STRING.decode(reader)
            2 -> peerIds.add(ProtoAdapter.STRING.decode(reader))
            3 -> pluginData = ProtoAdapter.BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // The unknown bytes are fetched with the token from beginMessage, which limits them to
        // this message.
        return PluginEventToPeersRequest(
          pluginId = pluginId,
          peerIds = peerIds,
          pluginData = pluginData,
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // Drops only unknownFields; the id, the peers and the payload are kept as they are.
      override fun redact(value: PluginEventToPeersRequest): PluginEventToPeersRequest = PluginEventToPeersRequest(
        pluginId = value.pluginId,
        peerIds = value.peerIds,
        pluginData = value.pluginData,
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
