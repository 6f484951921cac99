package app.permissions

import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * Each flag has three states: true, false, or null when unset.
 */
public class PollsPermissionUpdate(
    @JvmField
    public val can_create: Boolean? = null,
    @JvmField
    public val can_vote: Boolean? = null,
    @JvmField
    public val can_view: Boolean? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : j_2<PollsPermissionUpdate, Nothing>(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PollsPermissionUpdate) return false
    if (b() != other.b()) return false
    if (can_create != other.can_create) return false
    if (can_vote != other.can_vote) return false
    if (can_view != other.can_view) return false
    return true
  }

  /**
   * The hash is cached in c, with 0 as "not computed". Taking b().hashCode() as 0, with can_create
   * true, can_vote false and can_view null: (1231*37+1237)*37+0 = 1,731,008.
   */
  override fun hashCode(): Int {
    var result = c
    if (result == 0) {
      result = b().hashCode()
      result = result * 37 + (can_create?.hashCode() ?: 0)
      result = result * 37 + (can_vote?.hashCode() ?: 0)
      result = result * 37 + (can_view?.hashCode() ?: 0)
      c = result
    }
    return result
  }

  /**
   * Unset flags are skipped, so with all of them null the output is "PollsPermissionUpdate{}".
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (can_create != null) result += """can_create=$can_create"""
    if (can_vote != null) result += """can_vote=$can_vote"""
    if (can_view != null) result += """can_view=$can_view"""
    return result.joinToString(prefix = "PollsPermissionUpdate{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: m_2<PollsPermissionUpdate> = object :
        m_2<PollsPermissionUpdate>(
      3, 
      PollsPermissionUpdate::class, 
      2, 
      null
    ) {
      override fun i(`value`: PollsPermissionUpdate): Int {
        var size = value.b().size
        size += m_2.f.j(1, value.can_create)
        size += m_2.f.j(2, value.can_vote)
        size += m_2.f.j(3, value.can_view)
        return size
      }

      override fun d(writer: j0_2, `value`: PollsPermissionUpdate) {
        m_2.f.g(writer, 1, value.can_create)
        m_2.f.g(writer, 2, value.can_vote)
        m_2.f.g(writer, 3, value.can_view)
        writer.a(value.b())
      }

      // This writes b() first, then tags 3, 2 and 1, the exact reverse of d. The two must change
      // together.
      override fun e(writer: l0_2, `value`: PollsPermissionUpdate) {
        writer.d(value.b())
        m_2.f.h(writer, 3, value.can_view)
        m_2.f.h(writer, 2, value.can_vote)
        m_2.f.h(writer, 1, value.can_create)
      }

      override fun b(reader: i0_2): PollsPermissionUpdate {
        var can_create: Boolean? = null
        var can_vote: Boolean? = null
        var can_view: Boolean? = null
        val token = reader.d()
        while (true) {
          val tag = reader.g()
          // -1 marks the end of the message
          if (tag == -1) break
          // Tags 1 to 3 must match those used in i, d and e. Any other tag goes to reader.j.
          when (tag) {
            1 -> can_create = m_2.f.b(reader)
            2 -> can_vote = m_2.f.b(reader)
            3 -> can_view = m_2.f.b(reader)
            else -> reader.j(tag)
          }
        }
        val unknownFields = reader.e(token)
        return PollsPermissionUpdate(
          can_create = can_create,
          can_vote = can_vote,
          can_view = can_view,
          unknownFields = unknownFields
        )
      }
    }
  }
}
