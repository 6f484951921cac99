/*
 * Holds a plugin id and an opaque byte payload as an immutable proto3 message, paired with a Wire
 * adapter for protobuf encoding and decoding. Objects are built only through the constructor,
 * since newBuilder throws. Decoding reads tags into two locals, stores unrecognised tags as
 * unknown bytes, and builds the message at the end. Encoding and encodedSize both omit an empty id
 * and an empty payload, so the two must stay in step.
 */
package plugin.store

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import okio.ByteString

class PluginEventToRoomRequest(
  @JvmField
  val pluginId: String = "",
  @JvmField
  val pluginData: ByteString = ByteString.EMPTY,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginEventToRoomRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * The builder type argument is Nothing, so this always throws AssertionError; use the
   * constructor for modified copies.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginEventToRoomRequest) return false
    // Unknown bytes are compared first, so messages that differ only in retained unknown fields
    // are unequal.
    if (unknownFields != other.unknownFields) return false
    if (pluginId != other.pluginId) return false
    if (pluginData != other.pluginData) return false
    return true
  }

  override fun hashCode(): Int {
    // The base class caches the hash here, and 0 means not computed yet, so a real hash of 0 is
    // worked out again on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + pluginId.hashCode()
      result = result * 37 + pluginData.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Both fields are printed even when they are at their defaults, and only the string goes
    // through sanitize.
    result += """plugin_id=${sanitize(pluginId)}"""
    result += """plugin_data=$pluginData"""
    return result.joinToString(prefix = "PluginEventToRoomRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PluginEventToRoomRequest> = object : ProtoAdapter<PluginEventToRoomRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      PluginEventToRoomRequest::class, 
      null, 
      Syntax.PROTO_3, 
      null
    ) {
      // Counts only what encode will emit. A 5-byte pluginId costs 1 tag byte, 1 length byte and 5
      // data bytes, which is 7; an empty payload adds 0, so the total is 7 plus any unknown bytes.
      override fun encodedSize(value: PluginEventToRoomRequest): Int {
        var size = value.unknownFields.size
        if (value.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
        if (value.pluginData != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.pluginData)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PluginEventToRoomRequest) {
        // Fields holding their default value are not written.
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
        if (value.pluginData != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.pluginData)
        // Unknown bytes kept from decoding are written last, so they follow the known fields in
        // the forward output.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: PluginEventToRoomRequest) {
        // The reverse writer takes the fields last to first.
        writer.writeBytes(value.unknownFields)
        if (value.pluginData != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.pluginData)
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
      }

      override fun decode(reader: ProtoReader): PluginEventToRoomRequest {
        var pluginId = ""
        var pluginData = ByteString.EMPTY
        // This token must reach endMessageAndGetUnknownFields below, which returns the unknown
        // bytes gathered between the two calls.
        val token = reader.beginMessage()
        while (true) {
          // -1 means the message has ended. If a tag repeats, the last value wins, and other tag
          // numbers are kept as unknown bytes.
          when (val tag = reader.nextTag()) {
            -1 -> break
            1 -> pluginId = ProtoAdapter.STRING.decode(reader)
            2 -> pluginData = ProtoAdapter.BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PluginEventToRoomRequest(
          pluginId = pluginId,
          pluginData = pluginData,
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // Only the unknown bytes are removed; the id and the payload are copied over unchanged.
      override fun redact(value: PluginEventToRoomRequest): PluginEventToRoomRequest = PluginEventToRoomRequest(
        pluginId = value.pluginId,
        pluginData = value.pluginData,
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
