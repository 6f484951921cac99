/*
 * Wraps an optional Poll as a proto3 response message with one field, tag 1, plus unknown field
 * bytes. The companion ADAPTER hands the nested Poll to Poll.ADAPTER for sizing, encoding and
 * decoding. It writes field 1 only when poll is not null, so encodedSize and both encode methods
 * count the same bytes. A response built with the no-argument constructor therefore encodes to
 * zero bytes.
 */
package app.poll

import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

class UpdatePollResponse(
  poll: Poll?,
  unknownFields: ByteString,
) : Message<UpdatePollResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * null means tag 1 was absent when decoding; no empty Poll is put in its place.
   */
  val poll: Poll?

  constructor() : this(null, ByteString.EMPTY)

  init {
    this.poll = poll
  }

  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdatePollResponse) return false
    if (unknownFields != other.unknownFields) return false
    return poll == other.poll
  }

  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null poll adds 0 here, so the hash of a response without a poll depends only on
      // unknownFields.
      result = result * 37 + (poll?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // With poll null the list stays empty, and the result is UpdatePollResponse{}.
    if (poll != null) result += """poll=$poll"""
    return result.joinToString(prefix = "UpdatePollResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<UpdatePollResponse> = object : ProtoAdapter<UpdatePollResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      UpdatePollResponse::class,
      null,
      Syntax.PROTO_3,
      null
    ) {
      override fun encodedSize(value: UpdatePollResponse): Int {
        var size = value.unknownFields.size
        if (value.poll != null) size += Poll.ADAPTER.encodedSizeWithTag(1, value.poll)
        return size
      }

      override fun encode(writer: ProtoWriter, value: UpdatePollResponse) {
        if (value.poll != null) Poll.ADAPTER.encodeWithTag(writer, 1, value.poll)
        writer.writeBytes(value.unknownFields)
      }

      // unknownFields first, then field 1. This mirrors encode(ProtoWriter), which writes field 1 before unknownFields.
      override fun encode(writer: ReverseProtoWriter, value: UpdatePollResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.poll != null) Poll.ADAPTER.encodeWithTag(writer, 1, value.poll)
      }

      override fun decode(reader: ProtoReader): UpdatePollResponse {
        var poll: Poll? = null
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message
          if (tag == -1) break
          when (tag) {
            // If tag 1 occurs more than once, the Poll decoded last replaces the earlier one.
            1 -> poll = Poll.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return UpdatePollResponse(
          poll = poll,
          unknownFields = unknownFields
        )
      }

      // Returns the same response; the nested Poll is not passed to Poll.ADAPTER.redact.
      override fun redact(value: UpdatePollResponse): UpdatePollResponse = value
    }
  }
}
