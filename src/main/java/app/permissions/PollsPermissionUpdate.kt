/*
 * Holds three optional poll flags, can_create, can_vote and can_view, under tags 1, 2 and 3, with
 * the adapter that writes and reads them as protobuf bools. Null flags are left out of the bytes,
 * while false is encoded, so the two stay distinct after decoding. Any tag outside 1 to 3 is kept
 * in unknownFields during decode and written again after the flags on encode. Instances cannot be
 * changed after construction.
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

public class PollsPermissionUpdate(
    @JvmField
    public val can_create: Boolean? = null,
    @JvmField
    public val can_vote: Boolean? = null,
    @JvmField
    public val can_view: Boolean? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<PollsPermissionUpdate, Nothing>(ADAPTER, unknownFields) {
  /**
   * Every call throws UnsupportedOperationException, so callers create a new instance with the
   * constructor.
   */
  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  /**
   * Two instances with equal flags but different unknownFields are not equal, and a null flag
   * never equals a false one.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PollsPermissionUpdate) return false
    if (unknownFields != other.unknownFields) return false
    if (can_create != other.can_create) return false
    if (can_vote != other.can_vote) return false
    if (can_view != other.can_view) return false
    return true
  }

  /**
   * The hash is cached in hashCode, with 0 as "not computed". Taking unknownFields.hashCode() as 0, with can_create
   * true, can_vote false and can_view null: (1231*37+1237)*37+0 = 1,731,008.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (can_create?.hashCode() ?: 0)
      result = result * 37 + (can_vote?.hashCode() ?: 0)
      result = result * 37 + (can_view?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * Only non-null flags appear, in tag order. With can_vote false alone, the output is
   * PollsPermissionUpdate{can_vote=false}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (can_create != null) result += """can_create=$can_create"""
    if (can_vote != null) result += """can_vote=$can_vote"""
    if (can_view != null) result += """can_view=$can_view"""
    return result.joinToString(prefix = "PollsPermissionUpdate{", separator = ", ", postfix = "}")
  }

  public companion object {
    /**
     * Created once in the companion and handed to the Message superclass by the constructor.
     * LENGTH_DELIMITED means a nested instance is written with a length prefix.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<PollsPermissionUpdate> = object :
        ProtoAdapter<PollsPermissionUpdate>(
      FieldEncoding.LENGTH_DELIMITED, 
      PollsPermissionUpdate::class, 
      null, 
      Syntax.PROTO_3, 
      null
    ) {
      override fun encodedSize(`value`: PollsPermissionUpdate): Int {
        var size = value.unknownFields.size
        // Each non-null flag adds 2 bytes and each null one adds 0. With can_create true, can_vote
        // false and can_view null, the size is 4 plus unknownFields.size.
        size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.can_create)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.can_vote)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.can_view)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: PollsPermissionUpdate) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.can_create)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.can_vote)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.can_view)
        // unknownFields follow the flags, so tags this message does not know are carried through
        // unchanged.
        writer.writeBytes(value.unknownFields)
      }

      // This writes unknownFields first, then tags 3, 2 and 1, the exact reverse of encode(ProtoWriter). The two must change
      // together.
      override fun encode(writer: ReverseProtoWriter, `value`: PollsPermissionUpdate) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.can_view)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.can_vote)
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.can_create)
      }

      override fun decode(reader: ProtoReader): PollsPermissionUpdate {
        // Every flag starts as null, so an empty message decodes to an instance with all three
        // flags null.
        var can_create: Boolean? = null
        var can_vote: Boolean? = null
        var can_view: Boolean? = null
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message
          if (tag == -1) break
          // Tags 1 to 3 must match those used in encodedSize and both encode methods. Any other tag goes to reader.readUnknownField.
          when (tag) {
            1 -> can_create = ProtoAdapter.BOOL.decode(reader)
            2 -> can_vote = ProtoAdapter.BOOL.decode(reader)
            3 -> can_view = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return PollsPermissionUpdate(
          can_create = can_create,
          can_vote = can_vote,
          can_view = can_view,
          unknownFields = unknownFields
        )
      }

      // Returns the same instance, so no flag is hidden by redaction.
      override fun redact(value: PollsPermissionUpdate): PollsPermissionUpdate = value
    }
  }
}
