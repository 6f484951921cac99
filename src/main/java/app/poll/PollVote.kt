package app.poll

import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * PollVote pairs a userId with a name. Both default to "" and are left out of the output when
 * empty.
 */
class PollVote(
  user_id: String,
  name: String,
  unknownFields: ByteString,
) : j_2<PollVote, Nothing>(ADAPTER, unknownFields) {
  val userId: String

  val name: String

  constructor() : this("", "", ByteString.EMPTY)

  init {
    this.userId = user_id
    this.name = name
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PollVote) return false
    // b() is compared as well, so matching userId and name alone do not make two votes equal.
    if (b() != other.b()) return false
    return userId == other.userId
        && name == other.name
  }

  override fun hashCode(): Int {
    var result = c
    // The hash is cached in c. A real hash of 0 is recomputed each call.
    if (result == 0) {
      result = b().hashCode()
      result = result * 37 + userId.hashCode()
      result = result * 37 + name.hashCode()
      c = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (userId.isNotEmpty()) result += """user_id=$userId"""
    if (name.isNotEmpty()) result += """name=$name"""
    return result.joinToString(prefix = "PollVote{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: m_2<PollVote> = object : m_2<PollVote>(
      3,
      PollVote::class,
      2,
      null
    ) {
      // The two guards here must match those in d() and e(), or the size will disagree with the
      // written output.
      override fun i(value: PollVote): Int {
        var size = value.b().size
        if (value.userId.isNotEmpty()) size += m_2.p.j(1, value.userId)
        if (value.name.isNotEmpty()) size += m_2.p.j(2, value.name)
        return size
      }

      override fun d(writer: j0_2, value: PollVote) {
        if (value.userId.isNotEmpty()) m_2.p.g(writer, 1, value.userId)
        if (value.name.isNotEmpty()) m_2.p.g(writer, 2, value.name)
        writer.a(value.b())
      }

      // The same fields as d() in reverse order, with b() written first.
      override fun e(writer: l0_2, value: PollVote) {
        writer.d(value.b())
        if (value.name.isNotEmpty()) m_2.p.h(writer, 2, value.name)
        if (value.userId.isNotEmpty()) m_2.p.h(writer, 1, value.userId)
      }

      override fun b(reader: i0_2): PollVote {
        var userId = ""
        var name = ""
        val token = reader.d()
        while (true) {
          val tag = reader.g()
          // -1 marks the end of the message
          if (tag == -1) break
          when (tag) {
            // A repeated tag keeps only its last value.
            1 -> userId = m_2.p.b(reader)
            2 -> name = m_2.p.b(reader)
            else -> reader.j(tag)
          }
        }
        val unknownFields = reader.e(token)
        return PollVote(
          user_id = userId,
          name = name,
          unknownFields = unknownFields
        )
      }
    }
  }
}
