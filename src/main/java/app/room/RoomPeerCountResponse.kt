package app.room

import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

class RoomPeerCountResponse(
  @field:JvmField
  val count: Long,
  unknownFields: ByteString,
) : j_2<RoomPeerCountResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * A count of 0 is also what b returns when tag 1 is absent.
   */
  constructor() : this(count = 0L, unknownFields = ByteString.EMPTY)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RoomPeerCountResponse) return false
    if (b() != other.b()) return false
    if (count != other.count) return false
    return true
  }

  /**
   * Example: with b() hashing to h and count 5, the result is h*37 + 5, since a small non-negative
   * Long hashes to itself.
   */
  override fun hashCode(): Int {
    var result = c
    if (result != 0) return result
    result = b().hashCode()
    result = result * 37 + count.hashCode()
    c = result
    return result
  }

  /**
   * count is listed even when it is 0, although i, d and e leave a zero count out.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """count=$count"""
    return result.joinToString(prefix = "RoomPeerCountResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: m_2<RoomPeerCountResponse> = object : m_2<RoomPeerCountResponse>(3,
        RoomPeerCountResponse::class, 2, null) {
      // A zero count contributes nothing. Keep this guard the same in d and e.
      override fun i(`value`: RoomPeerCountResponse): Int {
        var size = value.b().size
        if (value.count != 0L) size += m_2.k_2.j(1, value.count)
        return size
      }

      override fun d(writer: j0_2, `value`: RoomPeerCountResponse) {
        if (value.count != 0L) m_2.k_2.g(writer, 1, value.count)
        writer.a(value.b())
      }

      override fun e(writer: l0_2, `value`: RoomPeerCountResponse) {
        writer.d(value.b())
        if (value.count != 0L) m_2.k_2.h(writer, 1, value.count)
      }

      // A repeated tag 1 keeps the last value read.
      override fun b(reader: i0_2): RoomPeerCountResponse {
        var count: Long = 0L
        val token = reader.d()
        while (true) {
          val tag = reader.g()
          if (tag == -1) break
          when (tag) {
            1 -> count = m_2.k_2.b(reader)
            else -> reader.j(tag)
          }
        }
        val unknownFields = reader.e(token)
        return RoomPeerCountResponse(
          count = count,
          unknownFields = unknownFields
        )
      }
    }
  }
}
