/*
 * Holds one codec description as an immutable protocol buffers message, and its adapter converts
 * it to and from proto3 bytes. The size, forward-encode, reverse-encode and decode methods must
 * agree on the same four tags. The instance in ADAPTER is the one handed to the Message base
 * class. Nullable fields are written whenever they are non-null, even when zero, while non-null
 * fields are written only when they differ from their defaults. Tags the adapter does not
 * recognise survive a decode in unknownFields and are written back out on encode.
 */
package rtc.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

class Codec(
  val channels: Int? = null,
  val clock_rate: Int = 0,
  val mime_type: String = "",
  val sdp_fmtp_line: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Codec, Nothing>(ADAPTER, unknownFields) {
  // This message has no builder type.
  override fun newBuilder(): Nothing = throw UnsupportedOperationException()

  /**
   * Equality also requires identical unknownFields bytes, so two values with the same four fields
   * but different unrecognised data are unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Codec) return false
    if (unknownFields != other.unknownFields) return false
    if (channels != other.channels) return false
    if (clock_rate != other.clock_rate) return false
    if (mime_type != other.mime_type) return false
    if (sdp_fmtp_line != other.sdp_fmtp_line) return false
    return true
  }

  /**
   * Stores the result in the base class's hashCode field, where zero means not yet computed, so a
   * hash that truly comes out as zero is recomputed on every call.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + channels.hashCode()
      result = result * 37 + clock_rate.hashCode()
      result = result * 37 + mime_type.hashCode()
      result = result * 37 + sdp_fmtp_line.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (channels != null) result += """channels=$channels"""
    result += """clock_rate=$clock_rate"""
    result += """mime_type=${sanitize(mime_type)}"""
    if (sdp_fmtp_line != null) result += """sdp_fmtp_line=${sanitize(sdp_fmtp_line)}"""
    return result.joinToString(prefix = "Codec{", separator = ", ", postfix = "}")
  }

  class CodecAdapter : ProtoAdapter<Codec>(
    FieldEncoding.LENGTH_DELIMITED,
    Codec::class,
    null,
    Syntax.PROTO_3,
    null
  ) {
    override fun encodedSize(`value`: Codec): Int {
      var size = value.unknownFields.size
      // There is no default check here because the INT32 adapter adds nothing for null, yet a
      // present 0 still costs bytes. For example, channels=2, clock_rate=48000 and mime_type
      // "audio/opus" give 2 + 4 + 12 = 18 bytes.
      size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.channels)
      if (value.clock_rate != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.clock_rate)
      if (value.mime_type != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.mime_type)
      size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.sdp_fmtp_line)
      return size
    }

    override fun encode(writer: ProtoWriter, `value`: Codec) {
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.channels)
      if (value.clock_rate != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.clock_rate)
      if (value.mime_type != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.mime_type)
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.sdp_fmtp_line)
      writer.writeBytes(value.unknownFields)
    }

    /**
     * Writes back to front: unknown fields go first and tags descend from 4 to 1, so the finished
     * buffer reads in the same order the forward encoder produces.
     */
    override fun encode(writer: ReverseProtoWriter, `value`: Codec) {
      writer.writeBytes(value.unknownFields)
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.sdp_fmtp_line)
      if (value.mime_type != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.mime_type)
      if (value.clock_rate != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.clock_rate)
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.channels)
    }

    override fun decode(reader: ProtoReader): Codec {
      var channels: Int? = null
      var clock_rate: Int = 0
      var mime_type: String = ""
      var sdp_fmtp_line: String? = null
      // A tag seen twice keeps its last value, and any other tag is copied into the returned
      // unknownFields bytes.
      val unknownFields = reader.forEachTag { tag ->
        when (tag) {
          1 -> channels = ProtoAdapter.INT32.decode(reader)
          2 -> clock_rate = ProtoAdapter.INT32.decode(reader)
          3 -> mime_type = ProtoAdapter.STRING.decode(reader)
          4 -> sdp_fmtp_line = ProtoAdapter.STRING.decode(reader)
          else -> reader.readUnknownField(tag)
        }
      }
      return Codec(
        channels = channels,
        clock_rate = clock_rate,
        mime_type = mime_type,
        sdp_fmtp_line = sdp_fmtp_line,
        unknownFields = unknownFields
      )
    }

    /**
     * Copies every field unchanged and drops only the unknown bytes.
     */
    override fun redact(`value`: Codec): Codec = Codec(
      channels = value.channels,
      clock_rate = value.clock_rate,
      mime_type = value.mime_type,
      sdp_fmtp_line = value.sdp_fmtp_line,
      unknownFields = ByteString.EMPTY
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Codec> = CodecAdapter()
  }
}
