/*
 * Carries a list of user ID strings under protobuf field 1 and converts it to and from bytes
 * through ADAPTER. Instances come only from the constructor, since newBuilder always throws. The
 * adapter's decode collects the IDs and passes them to that constructor, along with any
 * unrecognised fields. Unknown fields are kept and written again on encode, and they count in
 * equals and hashCode.
 */
package app.room

import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf

public class DenyWaitingRoomRequests(
  userIds: List<String> = emptyList(),
  unknownFields: okio.ByteString = okio.ByteString.EMPTY
) : Message<DenyWaitingRoomRequests, Nothing>(ADAPTER, unknownFields) {
  /**
   * Holds the list returned by immutableCopyOf, not the caller's list.
   */
  @JvmField
  public val userIds: List<String> = immutableCopyOf("user_ids", userIds)

  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list prints as just DenyWaitingRoomRequests{}.
    if (userIds.isNotEmpty()) result += """user_ids=$userIds"""
    return result.joinToString(prefix = "DenyWaitingRoomRequests{", separator = ", ", postfix = "}")
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DenyWaitingRoomRequests) return false
    // Unknown fields count here, so messages with the same IDs but different extra bytes differ.
    if (unknownFields != other.unknownFields) return false
    if (userIds != other.userIds) return false
    return true
  }

  /**
   * If unknownFields.hashCode() is h, an empty userIds list yields h * 37 + 1, as an empty List hashes to 1.
   */
  override fun hashCode(): Int {
    // hashCode caches the hash code (0 until computed), unknownFields holds the unknown fields
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + userIds.hashCode()
      hashCode = result
    }
    return result
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<DenyWaitingRoomRequests> = object :
        ProtoAdapter<DenyWaitingRoomRequests>(
      FieldEncoding.LENGTH_DELIMITED,
      DenyWaitingRoomRequests::class,
      null,
      Syntax.PROTO_3,
      null
    ) {
      // The list is added without an emptiness check; the size must still match what both encode methods write
      // for field 1.
      public override fun encodedSize(`value`: DenyWaitingRoomRequests): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.userIds)
        return size
      }

      public override
      fun encode(writer: ProtoWriter, `value`: DenyWaitingRoomRequests) {
        // Each user ID becomes its own field 1 record, and an empty list writes nothing.
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.userIds)
        writer.writeBytes(value.unknownFields)
      }

      public override
      fun encode(writer: ReverseProtoWriter, `value`: DenyWaitingRoomRequests) {
        // This is the reverse-order twin of encode(ProtoWriter). Unknown fields are written first
        // here so that they end up last in the output.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.userIds)
      }

      public override fun decode(reader: ProtoReader): DenyWaitingRoomRequests {
        val userIds = mutableListOf<String>()
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            // Each field 1 record appends one ID in wire order; the -1 from nextTag ends the loop.
            1 -> userIds.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return DenyWaitingRoomRequests(
          userIds = userIds,
          unknownFields = unknownFields
        )
      }

      // Returns the same instance; nothing is removed.
      public override fun redact(value: DenyWaitingRoomRequests): DenyWaitingRoomRequests = value
    }
  }
}
