/*
 * Carries a list of AddedParticipant messages under protobuf field 1 and converts it to and from
 * bytes through ADAPTER. AddedParticipant.ADAPTER sizes, writes and reads each participant, nested
 * as its own length-delimited record inside this message. decode collects the participants in wire
 * order and hands them, with any unrecognised fields, to the constructor. That constructor is the
 * only way to build an instance, since newBuilder always throws. Unknown fields are written again
 * on encode and count in equals and hashCode.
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

public class GetAllAddedParticipantsResponse(
  participants: List<AddedParticipant> = emptyList(),
  unknownFields: okio.ByteString = okio.ByteString.EMPTY
) : Message<GetAllAddedParticipantsResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Holds the list returned by immutableCopyOf rather than the caller's list.
   */
  @JvmField
  public val participants: List<AddedParticipant> = immutableCopyOf("participants", participants)

  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  override fun toString(): String {
    val result = mutableListOf<String>()
    // With no participants the output is just GetAllAddedParticipantsResponse{}.
    if (participants.isNotEmpty()) result += """participants=$participants"""
    return result.joinToString(prefix = "GetAllAddedParticipantsResponse{", separator = ", ",
        postfix = "}")
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetAllAddedParticipantsResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (participants != other.participants) return false
    return true
  }

  override fun hashCode(): Int {
    // hashCode caches the hash code (0 until computed), unknownFields holds the unknown fields
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + participants.hashCode()
      hashCode = result
    }
    return result
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetAllAddedParticipantsResponse> = object :
        ProtoAdapter<GetAllAddedParticipantsResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      GetAllAddedParticipantsResponse::class,
      null,
      Syntax.PROTO_3,
      null
    ) {
      public override fun encodedSize(`value`: GetAllAddedParticipantsResponse): Int {
        var size = value.unknownFields.size
        // For each participant this adds a tag, a length prefix and the size that
        // AddedParticipant.ADAPTER reports for it; an empty list adds 0.
        size += AddedParticipant.ADAPTER.asRepeated().encodedSizeWithTag(1, value.participants)
        return size
      }

      public override
      fun encode(writer: ProtoWriter, `value`: GetAllAddedParticipantsResponse) {
        AddedParticipant.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.participants)
        // Unknown fields follow the participants, written from the bytes kept by decode.
        writer.writeBytes(value.unknownFields)
      }

      public override
      // Unknown fields go first here, the opposite of encode(ProtoWriter), which writes them last.
      fun encode(writer: ReverseProtoWriter, `value`: GetAllAddedParticipantsResponse) {
        writer.writeBytes(value.unknownFields)
        AddedParticipant.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.participants)
      }

      public override fun decode(reader: ProtoReader): GetAllAddedParticipantsResponse {
        val participants = mutableListOf<AddedParticipant>()
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            // Every tag 1 appends one decoded participant; any other tag is handed to reader.readUnknownField.
            1 -> participants.add(AddedParticipant.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        // Collects the bytes of every tag passed to readUnknownField so the response can write
        // them back out.
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return GetAllAddedParticipantsResponse(
          participants = participants,
          unknownFields = unknownFields
        )
      }

      // Returns the same instance, without redacting any participant.
      public override fun redact(value: GetAllAddedParticipantsResponse): GetAllAddedParticipantsResponse = value
    }
  }
}
