package app.room

import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

public class GetPeerInfoRequest(
  @JvmField
  public val peerId: String = "",
  unknownFields: okio.ByteString = okio.ByteString.EMPTY
) : j_2<GetPeerInfoRequest, Nothing>(ADAPTER, unknownFields) {
  override fun toString(): String {
    val result = mutableListOf<String>()
    // peer_id is always printed, even when empty, and passes through g7.a_2.M first.
    result += """peer_id=${g7.a_2.M(peerId)}"""
    return result.joinToString(prefix = "GetPeerInfoRequest{", separator = ", ", postfix = "}")
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetPeerInfoRequest) return false
    if (b() != other.b()) return false
    if (peerId != other.peerId) return false
    return true
  }

  override fun hashCode(): Int {
    // c caches the hash code (0 until computed), b() holds the unknown fields
    var result = c
    if (result == 0) {
      result = b().hashCode()
      result = result * 37 + peerId.hashCode()
      c = result
    }
    return result
  }

  public companion object {
    @JvmField
    public val ADAPTER: m_2<GetPeerInfoRequest> = object : m_2<GetPeerInfoRequest>(
      3,
      GetPeerInfoRequest::class,
      2,
      null
    ) {
      // An empty peerId adds nothing, so a default request sizes to just its unknown fields.
      public override fun i(`value`: GetPeerInfoRequest): Int {
        var size = value.b().size
        if (value.peerId != "") size += m_2.p.j(1, value.peerId)
        return size
      }

      public override fun d(writer: j0_2, `value`: GetPeerInfoRequest) {
        if (value.peerId != "") m_2.p.g(writer, 1, value.peerId)
        writer.a(value.b())
      }

      // Reverse-order twin of d: unknown fields first, then field 1.
      public override fun e(writer: l0_2, `value`: GetPeerInfoRequest) {
        writer.d(value.b())
        if (value.peerId != "") m_2.p.h(writer, 1, value.peerId)
      }

      public override fun b(reader: i0_2): GetPeerInfoRequest {
        // Starts at "" so a message without tag 1 decodes to the same value the writer skipped; a
        // repeated tag 1 keeps the last value.
        var peerId: String = ""
        val token = reader.d()
        while (true) {
          when (val tag = reader.g()) {
            -1 -> break
            1 -> peerId = m_2.p.b(reader)
            else -> reader.j(tag)
          }
        }
        val unknownFields = reader.e(token)
        return GetPeerInfoRequest(
          peerId = peerId,
          unknownFields = unknownFields
        )
      }
    }
  }
}
