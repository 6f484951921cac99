package app.poll

import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * poll is null when field 1 is absent. The writer then skips it, so absent and null read back the
 * same.
 */
class UpdatePollResponse(
  poll: Poll?,
  unknownFields: ByteString,
) : j_2<UpdatePollResponse, Nothing>(ADAPTER, unknownFields) {
  val poll: Poll?

  constructor() : this(null, ByteString.EMPTY)

  init {
    this.poll = poll
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdatePollResponse) return false
    if (b() != other.b()) return false
    return poll == other.poll
  }

  override fun hashCode(): Int {
    var result = c
    if (result == 0) {
      result = b().hashCode()
      // A null poll contributes 0 to the hash.
      result = result * 37 + (poll?.hashCode() ?: 0)
      c = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (poll != null) result += """poll=$poll"""
    return result.joinToString(prefix = "UpdatePollResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: m_2<UpdatePollResponse> = object : m_2<UpdatePollResponse>(
      3,
      UpdatePollResponse::class,
      2,
      null
    ) {
      override fun i(value: UpdatePollResponse): Int {
        var size = value.b().size
        // The nested poll is sized by Poll.ADAPTER. Any change to Poll's fields changes this size
        // too.
        if (value.poll != null) size += Poll.ADAPTER.j(1, value.poll)
        return size
      }

      override fun d(writer: j0_2, value: UpdatePollResponse) {
        if (value.poll != null) Poll.ADAPTER.g(writer, 1, value.poll)
        writer.a(value.b())
      }

      // b() first, then field 1. This mirrors d(), which writes field 1 before b().
      override fun e(writer: l0_2, value: UpdatePollResponse) {
        writer.d(value.b())
        if (value.poll != null) Poll.ADAPTER.h(writer, 1, value.poll)
      }

      override fun b(reader: i0_2): UpdatePollResponse {
        var poll: Poll? = null
        val token = reader.d()
        while (true) {
          val tag = reader.g()
          // -1 marks the end of the message
          if (tag == -1) break
          when (tag) {
            // If field 1 appears twice, the later poll replaces the earlier one instead of being
            // combined with it.
            1 -> poll = Poll.ADAPTER.b(reader)
            else -> reader.j(tag)
          }
        }
        val unknownFields = reader.e(token)
        return UpdatePollResponse(
          poll = poll,
          unknownFields = unknownFields
        )
      }
    }
  }
}
