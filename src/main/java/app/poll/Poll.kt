package app.poll

import g7.a_2
import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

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
) : j_2<Poll, Nothing>(ADAPTER, unknownFields) {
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
    this.options = a_2.I("options", options)
    this.hideVotes = hideVotes
    this.anonymous = anonymous
    this.votes = a_2.I("votes", votes)
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Poll) return false
    // b() is compared before the fields, so two polls with equal fields but different b() are not
    // equal.
    if (b() != other.b()) return false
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
    // The hash is cached in c, and 0 means "not computed yet". A hash that really comes out as 0
    // is recomputed on every call.
    var result = c
    if (result == 0) {
      result = b().hashCode()
      result = result * 37 + pollId.hashCode()
      result = result * 37 + createdBy.hashCode()
      result = result * 37 + createdByUserId.hashCode()
      result = result * 37 + question.hashCode()
      result = result * 37 + options.hashCode()
      result = result * 37 + hideVotes.hashCode()
      result = result * 37 + anonymous.hashCode()
      result = result * 37 + votes.hashCode()
      c = result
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
    val ADAPTER: m_2<Poll> = object : m_2<Poll>(
      3,
      Poll::class,
      2,
      null
    ) {
      // This size must count exactly what d() and e() write, under the same conditions. If a field
      // is written but not counted here, or the reverse, the computed size will not match the
      // written bytes.
      override fun i(value: Poll): Int {
        var size = value.b().size
        if (value.pollId.isNotEmpty()) size += m_2.p.j(1, value.pollId)
        if (value.createdBy.isNotEmpty()) size += m_2.p.j(2, value.createdBy)
        if (value.createdByUserId.isNotEmpty()) size += m_2.p.j(3, value.createdByUserId)
        if (value.question.isNotEmpty()) size += m_2.p.j(4, value.question)
        // The repeated fields have no isNotEmpty guard here or in d() and e(); the empty case is
        // left to the list adapter.
        size += PollOption.ADAPTER.a().j(5, value.options)
        if (value.hideVotes) size += m_2.f.j(6, value.hideVotes)
        if (value.anonymous) size += m_2.f.j(7, value.anonymous)
        size += m_2.p.a().j(8, value.votes)
        return size
      }

      override fun d(writer: j0_2, value: Poll) {
        if (value.pollId.isNotEmpty()) m_2.p.g(writer, 1, value.pollId)
        if (value.createdBy.isNotEmpty()) m_2.p.g(writer, 2, value.createdBy)
        if (value.createdByUserId.isNotEmpty()) m_2.p.g(writer, 3,
            value.createdByUserId)
        if (value.question.isNotEmpty()) m_2.p.g(writer, 4, value.question)
        PollOption.ADAPTER.a().g(writer, 5, value.options)
        if (value.hideVotes) m_2.f.g(writer, 6, value.hideVotes)
        if (value.anonymous) m_2.f.g(writer, 7, value.anonymous)
        m_2.p.a().g(writer, 8, value.votes)
        // b() is written after the known fields 1 to 8.
        writer.a(value.b())
      }

      // This writes the same fields as d() but in reverse order, with b() first instead of last.
      // Any field added to d() must be added here in mirrored position.
      override fun e(writer: l0_2, value: Poll) {
        writer.d(value.b())
        m_2.p.a().h(writer, 8, value.votes)
        if (value.anonymous) m_2.f.h(writer, 7, value.anonymous)
        if (value.hideVotes) m_2.f.h(writer, 6, value.hideVotes)
        PollOption.ADAPTER.a().h(writer, 5, value.options)
        if (value.question.isNotEmpty()) m_2.p.h(writer, 4, value.question)
        if (value.createdByUserId.isNotEmpty()) m_2.p.h(writer, 3,
            value.createdByUserId)
        if (value.createdBy.isNotEmpty()) m_2.p.h(writer, 2, value.createdBy)
        if (value.pollId.isNotEmpty()) m_2.p.h(writer, 1, value.pollId)
      }

      override fun b(reader: i0_2): Poll {
        var pollId = ""
        var createdBy = ""
        var createdByUserId = ""
        var question = ""
        val options = mutableListOf<PollOption>()
        var hideVotes = false
        var anonymous = false
        val votes = mutableListOf<String>()
        // The token is handed back to reader.e() after the loop. The pair must surround the whole
        // loop so the fields skipped by reader.j() are collected.
        val token = reader.d()
        while (true) {
          val tag = reader.g()
          // -1 marks the end of the message
          if (tag == -1) break
          when (tag) {
            // For the single-value fields, the last occurrence wins if a tag repeats.
            1 -> pollId = m_2.p.b(reader)
            2 -> createdBy = m_2.p.b(reader)
            3 -> createdByUserId = m_2.p.b(reader)
            4 -> question = m_2.p.b(reader)
            // Fields 5 and 8 append on every occurrence, keeping the order in which they were
            // read.
            5 -> options.add(PollOption.ADAPTER.b(reader))
            6 -> hideVotes = m_2.f.b(reader)
            7 -> anonymous = m_2.f.b(reader)
            8 -> votes.add(m_2.p.b(reader))
            else -> reader.j(tag)
          }
        }
        val unknownFields = reader.e(token)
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
    }
  }
}
