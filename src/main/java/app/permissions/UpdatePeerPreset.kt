/*
 * Pairs a user_ids string with an optional PresetUpdates patch as a proto3 message and serializes
 * it through the nested adapter exposed as ADAPTER. user_ids is never null and defaults to an
 * empty string. An empty value is not written, so an empty string and a missing field decode the
 * same way. patch is nullable and is encoded as a nested message under tag 2 only when set.
 * Unknown tags are kept and written back after the known ones.
 */
package app.permissions

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class UpdatePeerPreset(
  @field:JvmField
  public val user_ids: String = "",
  @field:JvmField
  public val patch: PresetUpdates? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<UpdatePeerPreset, Nothing>(ADAPTER, unknownFields) {
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in proto2 syntax!")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdatePeerPreset) return false
    if (unknownFields != other.unknownFields) return false
    if (user_ids != other.user_ids) return false
    if (patch != other.patch) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + user_ids.hashCode()
      result = result * 37 + patch.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // user_ids is always printed, even when empty, and passes through sanitize first, while patch
    // appears only when set.
    result += """user_ids=${sanitize(user_ids)}"""
    if (patch != null) result += """patch=$patch"""
    return result.joinToString(prefix = "UpdatePeerPreset{", separator = ", ", postfix = "}")
  }

  public class UpdatePeerPresetAdapter : ProtoAdapter<UpdatePeerPreset>(
    FieldEncoding.LENGTH_DELIMITED, 
    UpdatePeerPreset::class, 
    null, 
    PROTO_3, 
    null, 
    ""
  ) {
    override fun redact(value: UpdatePeerPreset): UpdatePeerPreset = value

    // Fields holding their default value are not written.
    public override fun encodedSize(`value`: UpdatePeerPreset): Int {
      // These conditions must mirror encode exactly, since nested length prefixes come from this
      // size. For example, user_ids "ab" with no patch gives 1 tag byte, 1 length byte and 2
      // content bytes, which is 4 bytes plus unknownFields.size.
      var size = value.unknownFields.size
      if (value.user_ids != "") size += STRING.encodedSizeWithTag(1, value.user_ids)
      if (value.patch != null) size += PresetUpdates.ADAPTER.encodedSizeWithTag(2, value.patch)
      return size
    }

    public override fun encode(writer: ProtoWriter, `value`: UpdatePeerPreset) {
      if (value.user_ids != "") STRING.encodeWithTag(writer, 1, value.user_ids)
      if (value.patch != null) PresetUpdates.ADAPTER.encodeWithTag(writer, 2, value.patch)
      writer.writeBytes(value.unknownFields)
    }

    /**
     * Fields are written last to first, so the reverse writer yields user_ids, then patch, then
     * unknown fields, the same order as the forward encode.
     */
    public override fun encode(writer: ReverseProtoWriter, `value`: UpdatePeerPreset) {
      writer.writeBytes(value.unknownFields)
      if (value.patch != null) PresetUpdates.ADAPTER.encodeWithTag(writer, 2, value.patch)
      if (value.user_ids != "") STRING.encodeWithTag(writer, 1, value.user_ids)
    }

    public override fun decode(reader: ProtoReader): UpdatePeerPreset {
      var user_ids: String = ""
      var patch: PresetUpdates? = null
      val unknownFields = reader.forEachTag { tag ->
        when (tag) {
          1 -> user_ids = STRING.decode(reader)
          // A repeated tag 2 replaces the earlier patch rather than merging with it.
          2 -> patch = PresetUpdates.ADAPTER.decode(reader)
          else -> reader.readUnknownField(tag)
        }
      }
      return UpdatePeerPreset(
        user_ids = user_ids,
        patch = patch,
        unknownFields = unknownFields
      )
    }
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<UpdatePeerPreset> = UpdatePeerPresetAdapter()
  }
}
