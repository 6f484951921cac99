/*
 * Carries two optional plugin flags, can_close under tag 1 and can_start under tag 2, with the
 * adapter that turns them into protobuf bytes and back. A null flag is skipped when encoding,
 * while false is written, so both values survive a round trip as distinct states. Decoding begins
 * with both flags null, fills whichever tags appear, and stores unrecognized tags in
 * unknownFields, which the encoders append after the flags.
 */
package app.permissions

import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

/**
 * Permissions related to plugins.
 */
public class PluginsPermissionsUpdate(
    @JvmField
    public val can_close: Boolean? = null,
    @JvmField
    public val can_start: Boolean? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginsPermissionsUpdate, Nothing>(ADAPTER, unknownFields) {
  /**
   * Every call throws UnsupportedOperationException, so a modified copy has to be made through the
   * constructor.
   */
  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  /**
   * unknownFields is compared before the flags, so two instances with equal flags but different unknownFields values
   * are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginsPermissionsUpdate) return false
    if (unknownFields != other.unknownFields) return false
    if (can_close != other.can_close) return false
    if (can_start != other.can_start) return false
    return true
  }

  /**
   * The hash is cached in hashCode, and 0 means not computed. Taking unknownFields.hashCode() as 0, with can_close
   * null and can_start true: (0*37+0)*37+1231 = 1231.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (can_close?.hashCode() ?: 0)
      result = result * 37 + (can_start?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * Null flags are omitted. With can_close true and can_start null, the result is
   * PluginsPermissionsUpdate{can_close=true}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (can_close != null) result += """can_close=$can_close"""
    if (can_start != null) result += """can_start=$can_start"""
    return result.joinToString(prefix = "PluginsPermissionsUpdate{", separator = ", ", postfix = "}")
  }

  public companion object {
    /**
     * Created once in the companion and passed to the Message superclass by the constructor.
     * LENGTH_DELIMITED gives nested instances a length prefix.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<PluginsPermissionsUpdate> = object :
        ProtoAdapter<PluginsPermissionsUpdate>(
      FieldEncoding.LENGTH_DELIMITED, 
      PluginsPermissionsUpdate::class, 
      null, 
      Syntax.PROTO_3, 
      null
    ) {
      override fun encodedSize(`value`: PluginsPermissionsUpdate): Int {
        var size = value.unknownFields.size
        // A set flag adds 2 bytes (tag byte plus value byte) and a null one adds 0. Both set gives
        // 4 plus unknownFields.size, which must equal what encode writes.
        size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.can_close)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.can_start)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: PluginsPermissionsUpdate) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.can_close)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.can_start)
        // unknownFields are written last, so tags this message does not recognize are passed on as
        // they were read.
        writer.writeBytes(value.unknownFields)
      }

      // The order mirrors encode(ProtoWriter): unknownFields first, then tag 2, then tag 1.
      override fun encode(writer: ReverseProtoWriter, `value`: PluginsPermissionsUpdate) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.can_start)
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.can_close)
      }

      override fun decode(reader: ProtoReader): PluginsPermissionsUpdate {
        var can_close: Boolean? = null
        var can_start: Boolean? = null
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message
          if (tag == -1) break
          when (tag) {
            // A repeated tag keeps the last value read, and an absent tag leaves its flag null.
            1 -> can_close = ProtoAdapter.BOOL.decode(reader)
            2 -> can_start = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return PluginsPermissionsUpdate(
          can_close = can_close,
          can_start = can_start,
          unknownFields = unknownFields
        )
      }

      // Returns the same instance unchanged, so neither flag is redacted.
      override fun redact(value: PluginsPermissionsUpdate): PluginsPermissionsUpdate = value
    }
  }
}
