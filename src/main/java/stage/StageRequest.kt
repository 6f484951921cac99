package stage

import okio.ByteString
import strings.ToStringHelper
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

public class StageRequest(
  @JvmField
  public val display_name: String,
  @JvmField
  public val user_id: String,
  @JvmField
  public val peer_id: String,
  unknownFields: ByteString,
) : j_2<StageRequest, Nothing>(ADAPTER, unknownFields) {
  public constructor() : this("", "", "", ByteString.EMPTY)

  /**
   * Unknown fields take part in equality, so messages with the same three strings but different
   * preserved extra fields are unequal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StageRequest) return false
    if (b() != other.b()) return false
    if (display_name != other.display_name) return false
    if (user_id != other.user_id) return false
    if (peer_id != other.peer_id) return false
    return true
  }

  public override fun hashCode(): Int {
    // c caches the hash, and 0 means not yet computed, so a hash that really is 0 is recomputed on
    // every call.
    var result = c
    if (result == 0) {
      result = b().hashCode()
      result = result * 37 + display_name.hashCode()
      result = result * 37 + user_id.hashCode()
      result = result * 37 + peer_id.hashCode()
      c = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    ToStringHelper.addField(display_name, "display_name=", result)
    ToStringHelper.addField(user_id, "user_id=", result)
    ToStringHelper.addField(peer_id, "peer_id=", result)
    return result.joinToString(prefix = "StageRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: m_2<StageRequest> = object : m_2<StageRequest>(
      3,
      StageRequest::class,
      2,
      null
    ) {
      // This must skip exactly the fields that d skips, or the computed size won't match the bytes
      // written.
      public override fun i(`value`: StageRequest): Int {
        var size = value.b().size
        // An empty string is the default value and is left out of the encoding entirely.
        if (value.display_name != "") size += m_2.p.j(1, value.display_name)
        if (value.user_id != "") size += m_2.p.j(2, value.user_id)
        if (value.peer_id != "") size += m_2.p.j(3, value.peer_id)
        return size
      }

      public override fun d(writer: j0_2, `value`: StageRequest) {
        if (value.display_name != "") m_2.p.g(writer, 1, value.display_name)
        if (value.user_id != "") m_2.p.g(writer, 2, value.user_id)
        if (value.peer_id != "") m_2.p.g(writer, 3, value.peer_id)
        writer.a(value.b())
      }

      // Writes in the exact reverse of d: unknown fields first, then tags 3, 2 and 1.
      public override fun e(writer: l0_2, `value`: StageRequest) {
        writer.d(value.b())
        if (value.peer_id != "") m_2.p.h(writer, 3, value.peer_id)
        if (value.user_id != "") m_2.p.h(writer, 2, value.user_id)
        if (value.display_name != "") m_2.p.h(writer, 1, value.display_name)
      }

      public override fun b(reader: i0_2): StageRequest {
        var display_name: String = ""
        var user_id: String = ""
        var peer_id: String = ""
        val token = reader.d()
        while (true) {
          val tag = reader.g()
          // -1 marks the end of the message
          if (tag == -1) break
          // Unrecognised tags go to reader.j and end up in unknownFields through token. A repeated
          // known tag keeps its last value, and an absent one stays "".
          when (tag) {
            1 -> display_name = m_2.p.b(reader)
            2 -> user_id = m_2.p.b(reader)
            3 -> peer_id = m_2.p.b(reader)
            else -> reader.j(tag)
          }
        }
        val unknownFields = reader.e(token)
        return StageRequest(
          display_name = display_name,
          user_id = user_id,
          peer_id = peer_id,
          unknownFields = unknownFields
        )
      }
    }
  }
}
