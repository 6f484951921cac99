package app.room

import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * Wraps an optional Room under tag 1. A null room is both the default and what b yields when tag 1
 * is absent.
 */
class RoomInfoResponse(
  @field:JvmField
  val room: Room?,
  unknownFields: ByteString,
) : j_2<RoomInfoResponse, Nothing>(ADAPTER, unknownFields) {
  constructor() : this(room = null, unknownFields = ByteString.EMPTY)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RoomInfoResponse) return false
    if (b() != other.b()) return false
    if (room != other.room) return false
    return true
  }

  /**
   * Cached in c like Room's hash, with 0 meaning recompute. Example: with b() hashing to h and no
   * room, the result is h*37 + 0.
   */
  override fun hashCode(): Int {
    var result = c
    if (result != 0) return result
    result = b().hashCode()
    result = result * 37 + (room?.hashCode() ?: 0)
    c = result
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (room != null) result += """room=$room"""
    return result.joinToString(prefix = "RoomInfoResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: m_2<RoomInfoResponse> = object : m_2<RoomInfoResponse>(3,
        RoomInfoResponse::class, 2, null) {
      // A null room adds nothing here and is skipped in d and e too. Keep the three guards
      // identical.
      override fun i(`value`: RoomInfoResponse): Int {
        var size = value.b().size
        if (value.room != null) size += Room.ADAPTER.j(1, value.room)
        return size
      }

      override fun d(writer: j0_2, `value`: RoomInfoResponse) {
        if (value.room != null) Room.ADAPTER.g(writer, 1, value.room)
        writer.a(value.b())
      }

      override fun e(writer: l0_2, `value`: RoomInfoResponse) {
        writer.d(value.b())
        if (value.room != null) Room.ADAPTER.h(writer, 1, value.room)
      }

      // If tag 1 appears twice, the later Room replaces the earlier one.
      override fun b(reader: i0_2): RoomInfoResponse {
        var room: Room? = null
        val token = reader.d()
        while (true) {
          val tag = reader.g()
          if (tag == -1) break
          when (tag) {
            1 -> room = Room.ADAPTER.b(reader)
            else -> reader.j(tag)
          }
        }
        val unknownFields = reader.e(token)
        return RoomInfoResponse(
          room = room,
          unknownFields = unknownFields
        )
      }
    }
  }
}
