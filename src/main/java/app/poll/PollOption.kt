/*
 * Holds one poll option as an immutable proto3 message: its text, an optional count, its list of
 * PollVote entries, and the unknown field bytes kept from decoding. The companion ADAPTER does all
 * the wire work. Its decode reads tags into local variables and builds the object only after the
 * end marker. Its encodedSize and two encode methods agree on which fields are written, and they
 * hand each vote to PollVote.ADAPTER. Equality and the cached hash cover every field together with
 * unknownFields.
 */
package app.poll

import com.squareup.wire.internal.immutableCopyOf
import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

class PollOption(
  text: String,
  count: Long?,
  votes: List<PollVote>,
  unknownFields: ByteString,
) : Message<PollOption, Nothing>(ADAPTER, unknownFields) {
  val text: String

  /**
   * count is nullable, so an option decoded without tag 2 keeps null, while an explicit 0 on the
   * wire gives 0L; equals and toString tell the two apart.
   */
  val count: Long?

  val votes: List<PollVote>

  constructor() : this("", null, emptyList(), ByteString.EMPTY)

  init {
    this.text = text
    this.count = count
    this.votes = immutableCopyOf("votes", votes)
  }

  /**
   * Always throws, so a changed option has to be made by calling the constructor with the new
   * values.
   */
  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PollOption) return false
    // unknownFields takes part in equality, as in Poll.
    if (unknownFields != other.unknownFields) return false
    return text == other.text
        && count == other.count
        && votes == other.votes
  }

  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + text.hashCode()
      // A null count adds 0, and so does 0L, whose Long hash is 0, so those two options share a
      // hash while equals still separates them.
      result = result * 37 + (count?.hashCode() ?: 0)
      result = result * 37 + votes.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (text.isNotEmpty()) result += """text=$text"""
    // Unlike text and votes, count is printed whenever it is set, so a count of 0 shows as
    // count=0.
    if (count != null) result += """count=$count"""
    if (votes.isNotEmpty()) result += """votes=$votes"""
    return result.joinToString(prefix = "PollOption{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PollOption> = object : ProtoAdapter<PollOption>(
      FieldEncoding.LENGTH_DELIMITED,
      PollOption::class,
      null,
      Syntax.PROTO_3,
      null
    ) {
      override fun encodedSize(value: PollOption): Int {
        var size = value.unknownFields.size
        if (value.text.isNotEmpty()) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.text)
        // Unlike text, count has no guard here or in both encode methods; the null case is passed to
        // ProtoAdapter.INT64 as is.
        size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.count)
        size += PollVote.ADAPTER.asRepeated().encodedSizeWithTag(3, value.votes)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PollOption) {
        if (value.text.isNotEmpty()) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.text)
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.count)
        PollVote.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.votes)
        // unknownFields goes after fields 1 to 3. encode(ReverseProtoWriter) writes the same fields in reverse order with unknownFields
        // first, and encodedSize must count the same set.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: PollOption) {
        writer.writeBytes(value.unknownFields)
        PollVote.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.votes)
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.count)
        if (value.text.isNotEmpty()) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.text)
      }

      override fun decode(reader: ProtoReader): PollOption {
        var text = ""
        var count: Long? = null
        val votes = mutableListOf<PollVote>()
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message
          if (tag == -1) break
          when (tag) {
            // If tag 1 or 2 occurs twice, the later value overwrites the earlier one. Tag 3
            // appends instead, so votes keep the order in which they were read.
            1 -> text = ProtoAdapter.STRING.decode(reader)
            2 -> count = ProtoAdapter.INT64.decode(reader)
            3 -> votes.add(PollVote.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        // Tags other than 1 to 3 were skipped through readUnknownField and come back here as raw
        // bytes, so encoding the result again writes them out.
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return PollOption(
          text = text,
          count = count,
          votes = votes,
          unknownFields = unknownFields
        )
      }

      // Returns the same instance; no field is cleared.
      override fun redact(value: PollOption): PollOption = value
    }
  }
}
