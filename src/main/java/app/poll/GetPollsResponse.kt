/*
 * Holds a list of polls as an immutable proto3 message and converts it to and from bytes through
 * its companion ADAPTER. Decoding adds each field 1 entry to the list through Poll.ADAPTER and
 * keeps any other tag as raw unknown-field bytes. Encoding writes those bytes back out, so they
 * survive a round trip. Equality and the cached hash cover both the polls and those unknown bytes.
 */
package app.poll

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import okio.ByteString

class GetPollsResponse
constructor(
  polls: List<Poll> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY
) : Message<GetPollsResponse, Nothing>(ADAPTER, unknownFields) {
  val polls: List<Poll> = immutableCopyOf("polls", polls)

  // No builder exists for this type, so every call throws; build new instances through the
  // constructor instead.
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetPollsResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (polls != other.polls) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the inherited field, with 0 meaning not yet computed. For an empty
    // message it comes out as 1 * 37 + 1 = 38, from the hashes of the empty unknown bytes and the
    // empty list.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + polls.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list is left out, so an empty message prints as GetPollsResponse{}.
    if (polls.isNotEmpty()) result += """polls=$polls"""
    return result.joinToString(prefix = "GetPollsResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<GetPollsResponse> = object : ProtoAdapter<GetPollsResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetPollsResponse::class, 
      null, 
      PROTO_3, 
      null
    ) {
      // This must agree byte for byte with encode, because writers use it to size the length
      // prefix when this message is nested inside another.
      override fun encodedSize(value: GetPollsResponse): Int = Poll.ADAPTER.asRepeated().encodedSizeWithTag(1, value.polls) +
          value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: GetPollsResponse) {
        Poll.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.polls)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so the steps run in the opposite order
      // here. The bytes still come out as polls first and unknown bytes last, matching the forward
      // encode.
      override fun encode(writer: ReverseProtoWriter, value: GetPollsResponse) {
        writer.writeBytes(value.unknownFields)
        Poll.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.polls)
      }

      override fun decode(reader: ProtoReader): GetPollsResponse {
        val polls = mutableListOf<Poll>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each occurrence of tag 1 adds one poll, so the polls keep their wire order.
            1 -> polls.add(Poll.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetPollsResponse(
          polls = polls,
          unknownFields = unknownFields
        )
      }

      // Every poll is redacted through its own adapter, and the unknown bytes are dropped.
      override fun redact(value: GetPollsResponse): GetPollsResponse = GetPollsResponse(
        polls = value.polls.redactElements(Poll.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
