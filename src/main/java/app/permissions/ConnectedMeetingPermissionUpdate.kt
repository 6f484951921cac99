/*
 * Holds three optional flags about connected meetings and the adapter that writes them as protobuf
 * bools under tags 1 to 3. A null flag is not written at all, but false is written. Null and false
 * therefore give different bytes and decode back as different values. Decoding starts every flag
 * at null, fills those whose tags appear, and hands any other tag to the reader's unknown-field
 * store. Both encoders then write that store again next to the flags, so the fields travel through
 * unchanged.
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

public class ConnectedMeetingPermissionUpdate(
    @JvmField
    public val can_alter_connected_meetings: Boolean? = null,
    @JvmField
    public val can_switch_to_parent_meeting: Boolean? = null,
    @JvmField
    public val can_switch_connected_meetings: Boolean? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ConnectedMeetingPermissionUpdate, Nothing>(ADAPTER, unknownFields) {
  /**
   * Every call throws UnsupportedOperationException, so a changed copy must be made with the
   * constructor.
   */
  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  /**
   * Null, true and false are three distinct values here, so a null flag never equals a false one.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConnectedMeetingPermissionUpdate) return false
    if (unknownFields != other.unknownFields) return false
    if (can_alter_connected_meetings != other.can_alter_connected_meetings) return false
    if (can_switch_to_parent_meeting != other.can_switch_to_parent_meeting) return false
    if (can_switch_connected_meetings != other.can_switch_connected_meetings) return false
    return true
  }

  /**
   * The hash is cached in hashCode, and 0 doubles as "not computed". Each Boolean adds 1231 for true,
   * 1237 for false and 0 for null. Taking unknownFields.hashCode() as 0, all three false gives
   * ((1237*37)+1237)*37+1237 = 1,740,459.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (can_alter_connected_meetings?.hashCode() ?: 0)
      result = result * 37 + (can_switch_to_parent_meeting?.hashCode() ?: 0)
      result = result * 37 + (can_switch_connected_meetings?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * Only non-null flags are listed, in tag order. With just can_switch_to_parent_meeting set to
   * false, the result is ConnectedMeetingPermissionUpdate{can_switch_to_parent_meeting=false}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (can_alter_connected_meetings != null)
        result += """can_alter_connected_meetings=$can_alter_connected_meetings"""
    if (can_switch_to_parent_meeting != null)
        result += """can_switch_to_parent_meeting=$can_switch_to_parent_meeting"""
    if (can_switch_connected_meetings != null)
        result += """can_switch_connected_meetings=$can_switch_connected_meetings"""
    return result.joinToString(prefix = "ConnectedMeetingPermissionUpdate{", separator = ", ", postfix = "}")
  }

  public companion object {
    /**
     * Created once in the companion and passed to the Message superclass by the constructor.
     * LENGTH_DELIMITED makes a nested instance carry a length prefix.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<ConnectedMeetingPermissionUpdate> = object :
        ProtoAdapter<ConnectedMeetingPermissionUpdate>(
      FieldEncoding.LENGTH_DELIMITED, 
      ConnectedMeetingPermissionUpdate::class, 
      null, 
      Syntax.PROTO_3, 
      null
    ) {
      override fun encodedSize(`value`: ConnectedMeetingPermissionUpdate): Int {
        var size = value.unknownFields.size
        // Each non-null flag costs 2 bytes, one tag byte and one value byte, and a null flag costs
        // 0. All three set gives 6 plus unknownFields.size, and this must equal the bytes encode
        // produces.
        size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.can_alter_connected_meetings)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.can_switch_to_parent_meeting)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.can_switch_connected_meetings)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ConnectedMeetingPermissionUpdate) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.can_alter_connected_meetings)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.can_switch_to_parent_meeting)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.can_switch_connected_meetings)
        // unknownFields are appended after the flags, so tags this message does not recognize
        // reach the next reader unchanged.
        writer.writeBytes(value.unknownFields)
      }

      // This mirrors encode(ProtoWriter): unknownFields comes first, then tags 3, 2 and 1.
      override fun encode(writer: ReverseProtoWriter,
          `value`: ConnectedMeetingPermissionUpdate) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.can_switch_connected_meetings)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.can_switch_to_parent_meeting)
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.can_alter_connected_meetings)
      }

      override fun decode(reader: ProtoReader): ConnectedMeetingPermissionUpdate {
        var can_alter_connected_meetings: Boolean? = null
        var can_switch_to_parent_meeting: Boolean? = null
        var can_switch_connected_meetings: Boolean? = null
        val token = reader.beginMessage()
        // The loop stops only on tag -1. Any unrecognized tag goes to reader.readUnknownField instead of ending
        // the read.
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message
          if (tag == -1) break
          when (tag) {
            // If a tag repeats, the last value read wins, and a tag that is absent leaves its flag
            // null.
            1 -> can_alter_connected_meetings = ProtoAdapter.BOOL.decode(reader)
            2 -> can_switch_to_parent_meeting = ProtoAdapter.BOOL.decode(reader)
            3 -> can_switch_connected_meetings = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return ConnectedMeetingPermissionUpdate(
          can_alter_connected_meetings = can_alter_connected_meetings,
          can_switch_to_parent_meeting = can_switch_to_parent_meeting,
          can_switch_connected_meetings = can_switch_connected_meetings,
          unknownFields = unknownFields
        )
      }

      // Returns the same instance, so none of the flags is hidden by redaction.
      override fun redact(value: ConnectedMeetingPermissionUpdate): ConnectedMeetingPermissionUpdate = value
    }
  }
}
