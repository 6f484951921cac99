package app.room

import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * Three independent repeated string fields numbered 1 to 3; nothing here stops one peer id from
 * appearing in more than one list.
 */
public class GetRoomStageStateResponse(
  onStagePeers: List<String> = emptyList(),
  approvedStagePeers: List<String> = emptyList(),
  requestedStagePeers: List<String> = emptyList(),
  unknownFields: okio.ByteString = okio.ByteString.EMPTY
) : j_2<GetRoomStageStateResponse, Nothing>(ADAPTER, unknownFields) {
  @JvmField
  public val onStagePeers: List<String> = g7.a_2.I("on_stage_peers", onStagePeers)

  @JvmField
  public val approvedStagePeers: List<String> = g7.a_2.I("approved_stage_peers", approvedStagePeers)

  @JvmField
  public val requestedStagePeers: List<String> = g7.a_2.I("requested_stage_peers", requestedStagePeers)

  /**
   * Lists are hashed in field order. With all three empty and unknown-field hash h, this gives h *
   * 50653 + 1407 (37^3 = 50653, 37^2 + 37 + 1 = 1407), wrapping on Int overflow.
   */
  override fun hashCode(): Int {
    // c caches the hash code (0 until computed), b() holds the unknown fields
    var result = c
    if (result == 0) {
      result = b().hashCode()
      result = result * 37 + onStagePeers.hashCode()
      result = result * 37 + approvedStagePeers.hashCode()
      result = result * 37 + requestedStagePeers.hashCode()
      c = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Each empty list is left out, so an all-empty response prints as GetRoomStageStateResponse{}.
    if (onStagePeers.isNotEmpty()) result += """on_stage_peers=$onStagePeers"""
    if (approvedStagePeers.isNotEmpty()) result += """approved_stage_peers=$approvedStagePeers"""
    if (requestedStagePeers.isNotEmpty()) result += """requested_stage_peers=$requestedStagePeers"""
    return result.joinToString(prefix = "GetRoomStageStateResponse{", separator = ", ", postfix =
        "}")
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetRoomStageStateResponse) return false
    if (b() != other.b()) return false
    if (onStagePeers != other.onStagePeers) return false
    if (approvedStagePeers != other.approvedStagePeers) return false
    if (requestedStagePeers != other.requestedStagePeers) return false
    return true
  }

  public companion object {
    @JvmField
    public val ADAPTER: m_2<GetRoomStageStateResponse> = object :
        m_2<GetRoomStageStateResponse>(
      3,
      GetRoomStageStateResponse::class,
      2,
      null
    ) {
      public override fun i(`value`: GetRoomStageStateResponse): Int {
        var size = value.b().size
        size += m_2.p.a().j(1, value.onStagePeers)
        size += m_2.p.a().j(2, value.approvedStagePeers)
        size += m_2.p.a().j(3, value.requestedStagePeers)
        return size
      }

      public override
      fun d(writer: j0_2, `value`: GetRoomStageStateResponse) {
        m_2.p.a().g(writer, 1, value.onStagePeers)
        m_2.p.a().g(writer, 2, value.approvedStagePeers)
        m_2.p.a().g(writer, 3, value.requestedStagePeers)
        writer.a(value.b())
      }

      public override
      // Fields go out 3, 2, 1 after the unknown fields, the exact reverse of d; a new field must
      // be added to both.
      fun e(writer: l0_2, `value`: GetRoomStageStateResponse) {
        writer.d(value.b())
        m_2.p.a().h(writer, 3, value.requestedStagePeers)
        m_2.p.a().h(writer, 2, value.approvedStagePeers)
        m_2.p.a().h(writer, 1, value.onStagePeers)
      }

      public override fun b(reader: i0_2): GetRoomStageStateResponse {
        val onStagePeers = mutableListOf<String>()
        val approvedStagePeers = mutableListOf<String>()
        val requestedStagePeers = mutableListOf<String>()
        val token = reader.d()
        while (true) {
          when (val tag = reader.g()) {
            -1 -> break
            // Tags may arrive interleaved; each entry is routed to its list by tag, keeping
            // per-list order.
            1 -> onStagePeers.add(m_2.p.b(reader))
            2 -> approvedStagePeers.add(m_2.p.b(reader))
            3 -> requestedStagePeers.add(m_2.p.b(reader))
            else -> reader.j(tag)
          }
        }
        // Collected only after tag -1 ends the loop.
        val unknownFields = reader.e(token)
        return GetRoomStageStateResponse(
          onStagePeers = onStagePeers,
          approvedStagePeers = approvedStagePeers,
          requestedStagePeers = requestedStagePeers,
          unknownFields = unknownFields
        )
      }
    }
  }
}
