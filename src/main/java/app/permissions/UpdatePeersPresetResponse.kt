/*
 * Carries a list of UpdatePeerPreset messages as a proto3 response and serializes it through the
 * nested adapter exposed as ADAPTER. The list is written as repeated field 1, one length-delimited
 * record per element in list order. Each record is decoded by UpdatePeerPreset.ADAPTER and
 * appended in the order it is read. An empty list writes no field bytes, so it cannot be told
 * apart from an absent field. Unknown tags are preserved and written after the list.
 */
package app.permissions

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.`internal`.immutableCopyOf
import okio.ByteString

public class UpdatePeersPresetResponse(
  update_peers_presets: List<UpdatePeerPreset> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY
) : Message<UpdatePeersPresetResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * The property holds what immutableCopyOf returns for the constructor argument, not the argument
   * itself, and decode passes its own MutableList through this path.
   */
  @JvmField
  public val update_peers_presets: List<UpdatePeerPreset> =
      immutableCopyOf("update_peers_presets", update_peers_presets)

  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in proto2 syntax!")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdatePeersPresetResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (update_peers_presets != other.update_peers_presets) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + update_peers_presets.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list is omitted, so an empty response prints as UpdatePeersPresetResponse{}.
    if (update_peers_presets.isNotEmpty())
        result += """update_peers_presets=$update_peers_presets"""
    return result.joinToString(prefix = "UpdatePeersPresetResponse{", separator = ", ", postfix =
        "}")
  }

  public class UpdatePeersPresetResponseAdapter : ProtoAdapter<UpdatePeersPresetResponse>(
    FieldEncoding.LENGTH_DELIMITED, 
    UpdatePeersPresetResponse::class, 
    null, 
    PROTO_3, 
    null, 
    ""
  ) {
    override fun redact(value: UpdatePeersPresetResponse): UpdatePeersPresetResponse = value

    /**
     * The repeated adapter sums each element's tag, length prefix and body. For example, two
     * presets with 4-byte bodies give 2 × (1 + 1 + 4) = 12 bytes.
     */
    public override fun encodedSize(`value`: UpdatePeersPresetResponse): Int =
        value.unknownFields.size + UpdatePeerPreset.ADAPTER.asRepeated().encodedSizeWithTag(1,
        value.update_peers_presets)

    public override fun encode(writer: ProtoWriter, `value`: UpdatePeersPresetResponse) {
      UpdatePeerPreset.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.update_peers_presets)
      writer.writeBytes(value.unknownFields)
    }

    public override fun encode(writer: ReverseProtoWriter, `value`: UpdatePeersPresetResponse) {
      writer.writeBytes(value.unknownFields)
      UpdatePeerPreset.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.update_peers_presets)
    }

    public override fun decode(reader: ProtoReader): UpdatePeersPresetResponse {
      val update_peers_presets: MutableList<UpdatePeerPreset> = mutableListOf()
      val unknownFields = reader.forEachTag { tag ->
        when (tag) {
          // Each occurrence of tag 1 adds one element, so elements keep their relative order even
          // when unknown tags are interleaved between them.
          1 -> update_peers_presets.add(UpdatePeerPreset.ADAPTER.decode(reader))
          else -> reader.readUnknownField(tag)
        }
      }
      return UpdatePeersPresetResponse(
        update_peers_presets = update_peers_presets,
        unknownFields = unknownFields
      )
    }
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<UpdatePeersPresetResponse> = UpdatePeersPresetResponseAdapter()
  }
}
