package app.poll

import g7.a_2
import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * A count of null means field 2 was absent. It is kept separate from votes, and nothing here makes
 * count equal votes.size.
 */
class PollOption(
  text: String,
  count: Long?,
  votes: List<PollVote>,
  unknownFields: ByteString,
) : j_2<PollOption, Nothing>(ADAPTER, unknownFields) {
  val text: String

  val count: Long?

  val votes: List<PollVote>

  constructor() : this("", null, emptyList(), ByteString.EMPTY)

  init {
    this.text = text
    this.count = count
    this.votes = a_2.I("votes", votes)
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PollOption) return false
    // b() takes part in equality, as in Poll.
    if (b() != other.b()) return false
    return text == other.text
        && count == other.count
        && votes == other.votes
  }

  override fun hashCode(): Int {
    var result = c
    if (result == 0) {
      result = b().hashCode()
      result = result * 37 + text.hashCode()
      // A null count hashes as 0, the same as a count of 0L, but equals still tells them apart.
      result = result * 37 + (count?.hashCode() ?: 0)
      result = result * 37 + votes.hashCode()
      c = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (text.isNotEmpty()) result += """text=$text"""
    if (count != null) result += """count=$count"""
    if (votes.isNotEmpty()) result += """votes=$votes"""
    return result.joinToString(prefix = "PollOption{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: m_2<PollOption> = object : m_2<PollOption>(
      3,
      PollOption::class,
      2,
      null
    ) {
      override fun i(value: PollOption): Int {
        var size = value.b().size
        if (value.text.isNotEmpty()) size += m_2.p.j(1, value.text)
        // Unlike text, count has no guard here or in d() and e(); the null case is passed to
        // m_2.k_2 as is.
        size += m_2.k_2.j(2, value.count)
        size += PollVote.ADAPTER.a().j(3, value.votes)
        return size
      }

      override fun d(writer: j0_2, value: PollOption) {
        if (value.text.isNotEmpty()) m_2.p.g(writer, 1, value.text)
        m_2.k_2.g(writer, 2, value.count)
        PollVote.ADAPTER.a().g(writer, 3, value.votes)
        // b() goes after fields 1 to 3. e() writes the same fields in reverse order with b()
        // first, and i() must count the same set.
        writer.a(value.b())
      }

      override fun e(writer: l0_2, value: PollOption) {
        writer.d(value.b())
        PollVote.ADAPTER.a().h(writer, 3, value.votes)
        m_2.k_2.h(writer, 2, value.count)
        if (value.text.isNotEmpty()) m_2.p.h(writer, 1, value.text)
      }

      override fun b(reader: i0_2): PollOption {
        var text = ""
        var count: Long? = null
        val votes = mutableListOf<PollVote>()
        val token = reader.d()
        while (true) {
          val tag = reader.g()
          // -1 marks the end of the message
          if (tag == -1) break
          when (tag) {
            1 -> text = m_2.p.b(reader)
            // The last field 2 read replaces any earlier one. If none appears, count stays null
            // rather than 0.
            2 -> count = m_2.k_2.b(reader)
            3 -> votes.add(PollVote.ADAPTER.b(reader))
            else -> reader.j(tag)
          }
        }
        val unknownFields = reader.e(token)
        return PollOption(
          text = text,
          count = count,
          votes = votes,
          unknownFields = unknownFields
        )
      }
    }
  }
}
