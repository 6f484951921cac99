package app.room

import g7.a_2
import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * Peers under tag 1, with one entry per occurrence in the input.
 */
class RoomPeersInfoResponse(
  peers: List<Peer>,
  unknownFields: ByteString,
) : j_2<RoomPeersInfoResponse, Nothing>(ADAPTER, unknownFields) {
  @field:JvmField
  val peers: List<Peer> = a_2.I("peers", peers)

  constructor() : this(peers = emptyList(), unknownFields = ByteString.EMPTY)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RoomPeersInfoResponse) return false
    if (b() != other.b()) return false
    if (peers != other.peers) return false
    return true
  }

  /**
   * Example: with b() hashing to h and no peers, the result is h*37 + 1, because an empty List
   * hashes to 1.
   */
  override fun hashCode(): Int {
    var result = c
    if (result != 0) return result
    result = b().hashCode()
    result = result * 37 + peers.hashCode()
    c = result
    return result
  }

  /**
   * The field is omitted entirely when the list is empty.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (peers.isNotEmpty()) result += """peers=$peers"""
    return result.joinToString(prefix = "RoomPeersInfoResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: m_2<RoomPeersInfoResponse> = object :
        m_2<RoomPeersInfoResponse>(3, RoomPeersInfoResponse::class, 2, null) {
      // Unlike the scalar fields elsewhere, peers goes through Peer.ADAPTER.a() with no emptiness
      // guard.
      override fun i(`value`: RoomPeersInfoResponse): Int {
        var size = value.b().size
        size += Peer.ADAPTER.asRepeated().encodedSizeWithTag(1, value.peers)
        return size
      }

      override fun d(writer: j0_2, `value`: RoomPeersInfoResponse) {
        Peer.ADAPTER.asRepeated().encodeWithTag(writer.writer, 1, value.peers)
        writer.a(value.b())
      }

      override fun e(writer: l0_2, `value`: RoomPeersInfoResponse) {
        writer.d(value.b())
        Peer.ADAPTER.asRepeated().encodeWithTag(writer.writer, 1, value.peers)
      }

      override fun b(reader: i0_2): RoomPeersInfoResponse {
        val peers = mutableListOf<Peer>()
        val token = reader.d()
        while (true) {
          val tag = reader.g()
          if (tag == -1) break
          when (tag) {
            // Each tag 1 appends, so input order becomes list order.
            1 -> peers.add(Peer.ADAPTER.decode(reader.reader))
            else -> reader.j(tag)
          }
        }
        val unknownFields = reader.e(token)
        return RoomPeersInfoResponse(
          peers = peers,
          unknownFields = unknownFields
        )
      }
    }
  }
}
