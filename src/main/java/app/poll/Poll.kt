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

/**
 * Poll holds a question, its options and the votes list. Empty strings, empty lists and false
 * booleans are never written, so after a read they cannot be told apart from fields that were
 * absent.
 */
class Poll(
  poll_id: String,
  created_by: String,
  created_by_user_id: String,
  question: String,
  options: List<PollOption>,
  hideVotes: Boolean,
  anonymous: Boolean,
  votes: List<String>,
  unknownFields: ByteString,
) : Message<Poll, Nothing>(ADAPTER, unknownFields) {
  val pollId: String

  val createdBy: String

  val createdByUserId: String

  val question: String

  val options: List<PollOption>

  val hideVotes: Boolean

  val anonymous: Boolean

  val votes: List<String>

  /**
   * Every field gets its empty default. This matches what the reader produces from an input with
   * no known fields.
   */
  constructor() : this("", "", "", "", emptyList(), false, false,
      emptyList(), ByteString.EMPTY)

  init {
    this.pollId = poll_id
    this.createdBy = created_by
    this.createdByUserId = created_by_user_id
    this.question = question
    this.options = immutableCopyOf("options", options)
    this.hideVotes = hideVotes
    this.anonymous = anonymous
    this.votes = immutableCopyOf("votes", votes)
  }

  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Poll) return false
    // unknownFields is compared before the fields, so two polls with equal fields but different unknownFields are not
    // equal.
    if (unknownFields != other.unknownFields) return false
    return pollId == other.pollId
        && createdBy == other.createdBy
        && createdByUserId == other.createdByUserId
        && question == other.question
        && options == other.options
        && hideVotes == other.hideVotes
        && anonymous == other.anonymous
        && votes == other.votes
  }

  override fun hashCode(): Int {
    // The hash is cached in hashCode, and 0 means "not computed yet". A hash that really comes out as 0
    // is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + pollId.hashCode()
      result = result * 37 + createdBy.hashCode()
      result = result * 37 + createdByUserId.hashCode()
      result = result * 37 + question.hashCode()
      result = result * 37 + options.hashCode()
      result = result * 37 + hideVotes.hashCode()
      result = result * 37 + anonymous.hashCode()
      result = result * 37 + votes.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (pollId.isNotEmpty()) result += """poll_id=$pollId"""
    if (createdBy.isNotEmpty()) result += """created_by=$createdBy"""
    if (createdByUserId.isNotEmpty()) result += """created_by_user_id=$createdByUserId"""
    if (question.isNotEmpty()) result += """question=$question"""
    if (options.isNotEmpty()) result += """options=$options"""
    // The booleans are printed even when false, unlike the strings and lists, which are left out
    // when empty.
    result += """hide_votes=$hideVotes"""
    result += """anonymous=$anonymous"""
    if (votes.isNotEmpty()) result += """votes=$votes"""
    return result.joinToString(prefix = "Poll{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Poll> = object : ProtoAdapter<Poll>(
      FieldEncoding.LENGTH_DELIMITED,
      Poll::class,
      null,
      Syntax.PROTO_3,
      null
    ) {
      // This size must count exactly what both encode methods write, under the same conditions. If a field
      // is written but not counted here, or the reverse, the computed size will not match the
      // written bytes.
      override fun encodedSize(value: Poll): Int {
        var size = value.unknownFields.size
        if (value.pollId.isNotEmpty()) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pollId)
        if (value.createdBy.isNotEmpty()) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.createdBy)
        if (value.createdByUserId.isNotEmpty()) size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.createdByUserId)
        if (value.question.isNotEmpty()) size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.question)
        // The repeated fields have no isNotEmpty guard here or in both encode methods; the empty case is
        // left to the list adapter.
        size += PollOption.ADAPTER.asRepeated().encodedSizeWithTag(5, value.options)
        if (value.hideVotes) size += ProtoAdapter.BOOL.encodedSizeWithTag(6, value.hideVotes)
        if (value.anonymous) size += ProtoAdapter.BOOL.encodedSizeWithTag(7, value.anonymous)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(8, value.votes)
        return size
      }

      override fun encode(writer: ProtoWriter, value: Poll) {
        if (value.pollId.isNotEmpty()) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pollId)
        if (value.createdBy.isNotEmpty()) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.createdBy)
        if (value.createdByUserId.isNotEmpty()) ProtoAdapter.STRING.encodeWithTag(writer, 3,
            value.createdByUserId)
        if (value.question.isNotEmpty()) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.question)
        PollOption.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.options)
        if (value.hideVotes) ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.hideVotes)
        if (value.anonymous) ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.anonymous)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 8, value.votes)
        // unknownFields is written after the known fields 1 to 8.
        writer.writeBytes(value.unknownFields)
      }

      // This writes the same fields as encode(ProtoWriter) but in reverse order, with unknownFields first instead of last.
      // Any field added to encode(ProtoWriter) must be added here in mirrored position.
      override fun encode(writer: ReverseProtoWriter, value: Poll) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 8, value.votes)
        if (value.anonymous) ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.anonymous)
        if (value.hideVotes) ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.hideVotes)
        PollOption.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.options)
        if (value.question.isNotEmpty()) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.question)
        if (value.createdByUserId.isNotEmpty()) ProtoAdapter.STRING.encodeWithTag(writer, 3,
            value.createdByUserId)
        if (value.createdBy.isNotEmpty()) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.createdBy)
        if (value.pollId.isNotEmpty()) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pollId)
      }

      override fun decode(reader: ProtoReader): Poll {
        var pollId = ""
        var createdBy = ""
        var createdByUserId = ""
        var question = ""
        val options = mutableListOf<PollOption>()
        var hideVotes = false
        var anonymous = false
        val votes = mutableListOf<String>()
        // The token is handed back to reader.endMessageAndGetUnknownFields() after the loop. The pair must surround the whole
        // loop so the fields skipped by reader.readUnknownField() are collected.
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message
          if (tag == -1) break
          when (tag) {
            // For the single-value fields, the last occurrence wins if a tag repeats.
            1 -> pollId = ProtoAdapter.STRING.decode(reader)
            2 -> createdBy = ProtoAdapter.STRING.decode(reader)
            3 -> createdByUserId = ProtoAdapter.STRING.decode(reader)
            4 -> question = ProtoAdapter.STRING.decode(reader)
            // Fields 5 and 8 append on every occurrence, keeping the order in which they were
            // read.
            5 -> options.add(PollOption.ADAPTER.decode(reader))
            6 -> hideVotes = ProtoAdapter.BOOL.decode(reader)
            7 -> anonymous = ProtoAdapter.BOOL.decode(reader)
            8 -> votes.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return Poll(
          poll_id = pollId,
          created_by = createdBy,
          created_by_user_id = createdByUserId,
          question = question,
          options = options,
          hideVotes = hideVotes,
          anonymous = anonymous,
          votes = votes,
          unknownFields = unknownFields
        )
      }

      override fun redact(value: Poll): Poll = value
    }
  }
}
