package app.room

import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2
import strings.ToStringHelper

/**
 * Three string fields under tags 1 to 3. An empty string is never written, and it is what b yields
 * when a tag is missing.
 */
class WaitingRoomRequest(
  peer_id: String,
  user_id: String,
  display_name: String,
  unknownFields: ByteString,
) : j_2<WaitingRoomRequest, Nothing>(ADAPTER, unknownFields) {
  @field:JvmField
  val peerId: String = peer_id

  @field:JvmField
  val userId: String = user_id

  @field:JvmField
  val displayName: String = display_name

  constructor() : this(peer_id = "", user_id = "", display_name = "", unknownFields = ByteString.EMPTY)

  /**
   * b() is compared as well, not just the three strings.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is WaitingRoomRequest) return false
    if (b() != other.b()) return false
    if (peerId != other.peerId) return false
    if (userId != other.userId) return false
    if (displayName != other.displayName) return false
    return true
  }

  /**
   * Example: with b() hashing to h and all three strings empty, the result is h*37*37*37, since
   * "".hashCode() is 0.
   */
  override fun hashCode(): Int {
    var result = c
    if (result != 0) return result
    result = b().hashCode()
    result = result * 37 + peerId.hashCode()
    result = result * 37 + userId.hashCode()
    result = result * 37 + displayName.hashCode()
    c = result
    return result
  }

  override fun toString(): String {
    val result = ArrayList<String>()
    ToStringHelper.addField(peerId, "peer_id=", result)
    ToStringHelper.addField(userId, "user_id=", result)
    ToStringHelper.addField(displayName, "display_name=", result)
    return result.joinToString(prefix = "WaitingRoomRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: m_2<WaitingRoomRequest> = object : m_2<WaitingRoomRequest>(3,
        WaitingRoomRequest::class, 2, null) {
      // The non-empty checks must match those in d and e, field by field.
      override fun i(`value`: WaitingRoomRequest): Int {
        var size = value.b().size
        if (value.peerId != "") size += m_2.p.j(1, value.peerId)
        if (value.userId != "") size += m_2.p.j(2, value.userId)
        if (value.displayName != "") size += m_2.p.j(3,
            value.displayName)
        return size
      }

      override fun d(writer: j0_2, `value`: WaitingRoomRequest) {
        if (value.peerId != "") m_2.p.g(writer, 1, value.peerId)
        if (value.userId != "") m_2.p.g(writer, 2, value.userId)
        if (value.displayName != "") m_2.p.g(writer, 3, value.displayName)
        writer.a(value.b())
      }

      // Reverse of d: b() goes first, then tags 3, 2 and 1.
      override fun e(writer: l0_2, `value`: WaitingRoomRequest) {
        writer.d(value.b())
        if (value.displayName != "") m_2.p.h(writer, 3, value.displayName)
        if (value.userId != "") m_2.p.h(writer, 2, value.userId)
        if (value.peerId != "") m_2.p.h(writer, 1, value.peerId)
      }

      // The last occurrence of a repeated tag wins. Any tag other than 1 to 3 goes to reader.j.
      override fun b(reader: i0_2): WaitingRoomRequest {
        var peerId: String = ""
        var userId: String = ""
        var displayName: String = ""
        val token = reader.d()
        while (true) {
          val tag = reader.g()
          if (tag == -1) break
          when (tag) {
            1 -> peerId = m_2.p.b(reader)
            2 -> userId = m_2.p.b(reader)
            3 -> displayName = m_2.p.b(reader)
            else -> reader.j(tag)
          }
        }
        // Called after the loop so that it covers every tag read.
        val unknownFields = reader.e(token)
        return WaitingRoomRequest(
          peer_id = peerId,
          user_id = userId,
          display_name = displayName,
          unknownFields = unknownFields
        )
      }
    }
  }
}
