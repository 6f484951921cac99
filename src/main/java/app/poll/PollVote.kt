/*
 * Holds one vote as an immutable proto3 message: a user id, a name, and any unknown field bytes;
 * PollOption nests these in its votes list. The companion ADAPTER converts the vote to and from
 * wire bytes. Its decode collects tags 1 and 2 until the end marker and keeps every other tag as
 * unknownFields. Its encodedSize and both encode methods skip an empty string, so a default vote
 * encodes to nothing but its unknown bytes.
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

class PollVote(
  user_id: String,
  name: String,
  unknownFields: ByteString,
) : Message<PollVote, Nothing>(ADAPTER, unknownFields) {
  /**
   * Empty is the default and is never written, so a vote with an empty userId decodes back to the
   * same empty value.
   */
  val userId: String

  val name: String

  /**
   * The vote built here has encodedSize 0, since both strings are empty and unknownFields is
   * ByteString.EMPTY.
   */
  constructor() : this("", "", ByteString.EMPTY)

  init {
    this.userId = user_id
    this.name = name
  }

  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PollVote) return false
    // unknownFields is compared as well, so matching userId and name alone do not make two votes equal.
    if (unknownFields != other.unknownFields) return false
    return userId == other.userId
        && name == other.name
  }

  override fun hashCode(): Int {
    var result = hashCode
    // The hash is cached in hashCode. A real hash of 0 is recomputed each call.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + userId.hashCode()
      result = result * 37 + name.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Empty strings are left out, so a default vote prints as PollVote{}.
    if (userId.isNotEmpty()) result += """user_id=$userId"""
    if (name.isNotEmpty()) result += """name=$name"""
    return result.joinToString(prefix = "PollVote{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PollVote> = object : ProtoAdapter<PollVote>(
      FieldEncoding.LENGTH_DELIMITED,
      PollVote::class,
      null,
      Syntax.PROTO_3,
      null
    ) {
      // The two guards here must match those in both encode methods, or the size will disagree with the
      // written output.
      override fun encodedSize(value: PollVote): Int {
        var size = value.unknownFields.size
        if (value.userId.isNotEmpty()) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.userId)
        if (value.name.isNotEmpty()) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.name)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PollVote) {
        if (value.userId.isNotEmpty()) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.userId)
        if (value.name.isNotEmpty()) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
        writer.writeBytes(value.unknownFields)
      }

      // The same fields as encode(ProtoWriter) in reverse order, with unknownFields written first.
      override fun encode(writer: ReverseProtoWriter, value: PollVote) {
        writer.writeBytes(value.unknownFields)
        if (value.name.isNotEmpty()) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
        if (value.userId.isNotEmpty()) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.userId)
      }

      override fun decode(reader: ProtoReader): PollVote {
        var userId = ""
        var name = ""
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message
          if (tag == -1) break
          when (tag) {
            // A repeated tag 1 or 2 replaces the earlier value, so the last one read wins.
            1 -> userId = ProtoAdapter.STRING.decode(reader)
            2 -> name = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return PollVote(
          user_id = userId,
          name = name,
          unknownFields = unknownFields
        )
      }

      // Returns the vote unchanged; userId and name are kept as they are.
      override fun redact(value: PollVote): PollVote = value
    }
  }
}
