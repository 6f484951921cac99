package app.room

import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

public class DenyWaitingRoomRequests(
  userIds: List<String> = emptyList(),
  unknownFields: okio.ByteString = okio.ByteString.EMPTY
) : j_2<DenyWaitingRoomRequests, Nothing>(ADAPTER, unknownFields) {
  @JvmField
  public val userIds: List<String> = g7.a_2.I("user_ids", userIds)

  override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list prints as DenyWaitingRoomRequests{}.
    if (userIds.isNotEmpty()) result += """user_ids=$userIds"""
    return result.joinToString(prefix = "DenyWaitingRoomRequests{", separator = ", ", postfix = "}")
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DenyWaitingRoomRequests) return false
    if (b() != other.b()) return false
    if (userIds != other.userIds) return false
    return true
  }

  /**
   * If b().hashCode() is h, an empty userIds list yields h * 37 + 1, as an empty List hashes to 1.
   */
  override fun hashCode(): Int {
    // c caches the hash code (0 until computed), b() holds the unknown fields
    var result = c
    if (result == 0) {
      result = b().hashCode()
      result = result * 37 + userIds.hashCode()
      c = result
    }
    return result
  }

  public companion object {
    @JvmField
    public val ADAPTER: m_2<DenyWaitingRoomRequests> = object :
        m_2<DenyWaitingRoomRequests>(
      3,
      DenyWaitingRoomRequests::class,
      2,
      null
    ) {
      // The list is added without an emptiness check; the size must still match what d and e write
      // for field 1.
      public override fun i(`value`: DenyWaitingRoomRequests): Int {
        var size = value.b().size
        size += m_2.p.a().j(1, value.userIds)
        return size
      }

      public override
      fun d(writer: j0_2, `value`: DenyWaitingRoomRequests) {
        m_2.p.a().g(writer, 1, value.userIds)
        writer.a(value.b())
      }

      public override
      fun e(writer: l0_2, `value`: DenyWaitingRoomRequests) {
        writer.d(value.b())
        m_2.p.a().h(writer, 1, value.userIds)
      }

      public override fun b(reader: i0_2): DenyWaitingRoomRequests {
        val userIds = mutableListOf<String>()
        val token = reader.d()
        while (true) {
          when (val tag = reader.g()) {
            -1 -> break
            // Each tag 1 read appends one id, so duplicates and order are kept.
            1 -> userIds.add(m_2.p.b(reader))
            else -> reader.j(tag)
          }
        }
        // Unknown fields are gathered only once tag -1 ends the loop.
        val unknownFields = reader.e(token)
        return DenyWaitingRoomRequests(
          userIds = userIds,
          unknownFields = unknownFields
        )
      }
    }
  }
}
