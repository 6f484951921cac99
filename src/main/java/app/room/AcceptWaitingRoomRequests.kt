package app.room

import java.io.IOException
import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

public class AcceptWaitingRoomRequests(
  user_ids: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY
) : j_2<AcceptWaitingRoomRequests, Nothing>(ADAPTER, unknownFields) {
  @JvmField
  public val user_ids: List<String> = g7.a_2.I("user_ids", user_ids)

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AcceptWaitingRoomRequests) return false
    if (b() != other.b()) return false
    if (user_ids != other.user_ids) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in c, with 0 meaning not yet computed, so a true hash of 0 is recomputed
    // on every call.
    var result = c
    if (result == 0) {
      result = b().hashCode()
      result = result * 37 + user_ids.hashCode()
      c = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list is left out, giving AcceptWaitingRoomRequests{}.
    if (user_ids.isNotEmpty()) result += "user_ids=$user_ids"
    return result.joinToString(prefix = "AcceptWaitingRoomRequests{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: m_2<AcceptWaitingRoomRequests> = object : m_2<AcceptWaitingRoomRequests>(
      3,
      AcceptWaitingRoomRequests::class,
      2,
      null
    ) {
      public override fun i(value: AcceptWaitingRoomRequests): Int {
        var size = value.b().size
        // Size counts every entry of user_ids under tag 1 and must match what d writes.
        size += m_2.p.a().j(1, value.user_ids)
        return size
      }

      @Throws(IOException::class)
      public override fun d(writer: j0_2, value: AcceptWaitingRoomRequests) {
        m_2.p.a().g(writer, 1, value.user_ids)
        writer.a(value.b())
      }

      @Throws(IOException::class)
      public override fun e(writer: l0_2, value: AcceptWaitingRoomRequests) {
        // These calls run in the reverse order of those in d(), and the two must stay mirrored.
        writer.d(value.b())
        m_2.p.a().h(writer, 1, value.user_ids)
      }

      @Throws(IOException::class)
      public override fun b(reader: i0_2): AcceptWaitingRoomRequests {
        var user_ids = mutableListOf<String>()
        val token = reader.d()
        while (true) {
          val tag = reader.g()
          if (tag == -1) break
          when (tag) {
            // Each tag-1 occurrence appends one entry, so input order and duplicates are kept.
            1 -> user_ids.add(m_2.p.b(reader))
            else -> reader.j(tag)
          }
        }
        val unknownFields = reader.e(token)
        return AcceptWaitingRoomRequests(
          user_ids = user_ids,
          unknownFields = unknownFields
        )
      }
    }
  }
}
