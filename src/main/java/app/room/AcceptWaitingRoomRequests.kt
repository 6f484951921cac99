/*
 * Immutable proto3 message holding one repeated string field, user_ids at tag 1, plus any unknown
 * fields kept as raw bytes. The companion ADAPTER does all wire work: encodedSize predicts the
 * byte count, the two encode overloads write forward or in reverse, and decode rebuilds an
 * instance. The instance methods only read the stored list, and there is no builder, so new values
 * come from the constructor alone.
 */
package app.room

import java.io.IOException
import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf

public class AcceptWaitingRoomRequests(
  user_ids: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY
) : Message<AcceptWaitingRoomRequests, Nothing>(ADAPTER, unknownFields) {
  /**
   * immutableCopyOf copies the list into one that cannot be changed, so later edits to the
   * caller's list, such as the mutable list decode fills, do not reach this message.
   */
  @JvmField
  public val user_ids: List<String> = immutableCopyOf("user_ids", user_ids)

  /**
   * Always throws UnsupportedOperationException; build a changed copy through the constructor
   * instead.
   */
  public override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AcceptWaitingRoomRequests) return false
    if (unknownFields != other.unknownFields) return false
    if (user_ids != other.user_ids) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in hashCode, with 0 meaning not yet computed, so a true hash of 0 is recomputed
    // on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + user_ids.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list is left out, so a default instance prints as AcceptWaitingRoomRequests{}.
    if (user_ids.isNotEmpty()) result += "user_ids=$user_ids"
    return result.joinToString(prefix = "AcceptWaitingRoomRequests{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<AcceptWaitingRoomRequests> = object : ProtoAdapter<AcceptWaitingRoomRequests>(
      FieldEncoding.LENGTH_DELIMITED,
      AcceptWaitingRoomRequests::class,
      null,
      Syntax.PROTO_3,
      null
    ) {
      public override fun encodedSize(value: AcceptWaitingRoomRequests): Int {
        var size = value.unknownFields.size
        // Size counts every entry of user_ids under tag 1 and must match what encode(ProtoWriter) writes.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.user_ids)
        return size
      }

      @Throws(IOException::class)
      public override fun encode(writer: ProtoWriter, value: AcceptWaitingRoomRequests) {
        // Each element goes out as its own tag-1 length-delimited record; an empty list writes
        // nothing at all.
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.user_ids)
        // Unknown fields are appended after the known ones, so tags this decoder skipped are sent
        // back out unchanged.
        writer.writeBytes(value.unknownFields)
      }

      @Throws(IOException::class)
      public override fun encode(writer: ReverseProtoWriter, value: AcceptWaitingRoomRequests) {
        // These calls run in the reverse order of those in encode(ProtoWriter), and the two must stay mirrored.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.user_ids)
      }

      @Throws(IOException::class)
      public override fun decode(reader: ProtoReader): AcceptWaitingRoomRequests {
        // Elements are appended, so tag-1 records seen anywhere in the message accumulate in
        // order: records "a" then "b" give [a, b].
        var user_ids = mutableListOf<String>()
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // nextTag returns -1 once the bytes opened by beginMessage are used up.
          if (tag == -1) break
          when (tag) {
            1 -> user_ids.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        // Closes the message opened with token and returns the raw bytes of every field passed to
        // readUnknownField.
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return AcceptWaitingRoomRequests(
          user_ids = user_ids,
          unknownFields = unknownFields
        )
      }

      // Returns the value unchanged, since no field is marked for redaction.
      public override fun redact(value: AcceptWaitingRoomRequests): AcceptWaitingRoomRequests = value
    }
  }
}
