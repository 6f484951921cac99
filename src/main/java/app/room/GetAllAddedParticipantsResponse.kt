package app.room

import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * Each participant is encoded, sized and decoded through AddedParticipant.ADAPTER under field 1.
 */
public class GetAllAddedParticipantsResponse(
  participants: List<AddedParticipant> = emptyList(),
  unknownFields: okio.ByteString = okio.ByteString.EMPTY
) : j_2<GetAllAddedParticipantsResponse, Nothing>(ADAPTER, unknownFields) {
  @JvmField
  public val participants: List<AddedParticipant> = g7.a_2.I("participants", participants)

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Nothing is printed for an empty list, giving GetAllAddedParticipantsResponse{}.
    if (participants.isNotEmpty()) result += """participants=$participants"""
    return result.joinToString(prefix = "GetAllAddedParticipantsResponse{", separator = ", ",
        postfix = "}")
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetAllAddedParticipantsResponse) return false
    if (b() != other.b()) return false
    if (participants != other.participants) return false
    return true
  }

  override fun hashCode(): Int {
    // c caches the hash code (0 until computed), b() holds the unknown fields
    var result = c
    if (result == 0) {
      result = b().hashCode()
      // The list hash is element-wise, so it depends on each AddedParticipant's hashCode and on
      // list order.
      result = result * 37 + participants.hashCode()
      c = result
    }
    return result
  }

  public companion object {
    @JvmField
    public val ADAPTER: m_2<GetAllAddedParticipantsResponse> = object :
        m_2<GetAllAddedParticipantsResponse>(
      3,
      GetAllAddedParticipantsResponse::class,
      2,
      null
    ) {
      public override fun i(`value`: GetAllAddedParticipantsResponse): Int {
        var size = value.b().size
        size += AddedParticipant.ADAPTER.a().j(1, value.participants)
        return size
      }

      public override
      fun d(writer: j0_2, `value`: GetAllAddedParticipantsResponse) {
        AddedParticipant.ADAPTER.a().g(writer, 1, value.participants)
        writer.a(value.b())
      }

      public override
      // Unknown fields go first here, the opposite of d, which writes them last.
      fun e(writer: l0_2, `value`: GetAllAddedParticipantsResponse) {
        writer.d(value.b())
        AddedParticipant.ADAPTER.a().h(writer, 1, value.participants)
      }

      public override fun b(reader: i0_2): GetAllAddedParticipantsResponse {
        val participants = mutableListOf<AddedParticipant>()
        val token = reader.d()
        while (true) {
          when (val tag = reader.g()) {
            -1 -> break
            // Every tag 1 appends one decoded participant; any other tag is handed to reader.j.
            1 -> participants.add(AddedParticipant.ADAPTER.b(reader))
            else -> reader.j(tag)
          }
        }
        val unknownFields = reader.e(token)
        return GetAllAddedParticipantsResponse(
          participants = participants,
          unknownFields = unknownFields
        )
      }
    }
  }
}
