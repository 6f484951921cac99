package app.permissions

import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * These are three optional flags. Null means the tag was absent on read, which is different from
 * false.
 */
public class ConnectedMeetingPermissionUpdate(
    @JvmField
    public val can_alter_connected_meetings: Boolean? = null,
    @JvmField
    public val can_switch_to_parent_meeting: Boolean? = null,
    @JvmField
    public val can_switch_connected_meetings: Boolean? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : j_2<ConnectedMeetingPermissionUpdate, Nothing>(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConnectedMeetingPermissionUpdate) return false
    if (b() != other.b()) return false
    if (can_alter_connected_meetings != other.can_alter_connected_meetings) return false
    if (can_switch_to_parent_meeting != other.can_switch_to_parent_meeting) return false
    if (can_switch_connected_meetings != other.can_switch_connected_meetings) return false
    return true
  }

  /**
   * The hash is cached in c, and 0 doubles as "not computed". Each Boolean adds 1231 for true,
   * 1237 for false and 0 for null. Taking b().hashCode() as 0, all three false gives
   * ((1237*37)+1237)*37+1237 = 1,740,459.
   */
  override fun hashCode(): Int {
    var result = c
    if (result == 0) {
      result = b().hashCode()
      result = result * 37 + (can_alter_connected_meetings?.hashCode() ?: 0)
      result = result * 37 + (can_switch_to_parent_meeting?.hashCode() ?: 0)
      result = result * 37 + (can_switch_connected_meetings?.hashCode() ?: 0)
      c = result
    }
    return result
  }

  /**
   * Null flags are left out, so an all-null instance prints as
   * "ConnectedMeetingPermissionUpdate{}".
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (can_alter_connected_meetings != null)
        result += """can_alter_connected_meetings=$can_alter_connected_meetings"""
    if (can_switch_to_parent_meeting != null)
        result += """can_switch_to_parent_meeting=$can_switch_to_parent_meeting"""
    if (can_switch_connected_meetings != null)
        result += """can_switch_connected_meetings=$can_switch_connected_meetings"""
    return result.joinToString(prefix = "ConnectedMeetingPermissionUpdate{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: m_2<ConnectedMeetingPermissionUpdate> = object :
        m_2<ConnectedMeetingPermissionUpdate>(
      3, 
      ConnectedMeetingPermissionUpdate::class, 
      2, 
      null
    ) {
      // The size, the writes and the read must use the same tag for each field: 1, 2 and 3 as
      // listed here.
      override fun i(`value`: ConnectedMeetingPermissionUpdate): Int {
        var size = value.b().size
        size += m_2.f.j(1, value.can_alter_connected_meetings)
        size += m_2.f.j(2, value.can_switch_to_parent_meeting)
        size += m_2.f.j(3, value.can_switch_connected_meetings)
        return size
      }

      override fun d(writer: j0_2, `value`: ConnectedMeetingPermissionUpdate) {
        m_2.f.g(writer, 1, value.can_alter_connected_meetings)
        m_2.f.g(writer, 2, value.can_switch_to_parent_meeting)
        m_2.f.g(writer, 3, value.can_switch_connected_meetings)
        writer.a(value.b())
      }

      // This mirrors d: b() comes first, then tags 3, 2 and 1.
      override fun e(writer: l0_2,
          `value`: ConnectedMeetingPermissionUpdate) {
        writer.d(value.b())
        m_2.f.h(writer, 3, value.can_switch_connected_meetings)
        m_2.f.h(writer, 2, value.can_switch_to_parent_meeting)
        m_2.f.h(writer, 1, value.can_alter_connected_meetings)
      }

      override fun b(reader: i0_2): ConnectedMeetingPermissionUpdate {
        var can_alter_connected_meetings: Boolean? = null
        var can_switch_to_parent_meeting: Boolean? = null
        var can_switch_connected_meetings: Boolean? = null
        val token = reader.d()
        // The loop stops only on tag -1. Any unrecognized tag goes to reader.j instead of ending
        // the read.
        while (true) {
          val tag = reader.g()
          // -1 marks the end of the message
          if (tag == -1) break
          when (tag) {
            1 -> can_alter_connected_meetings = m_2.f.b(reader)
            2 -> can_switch_to_parent_meeting = m_2.f.b(reader)
            3 -> can_switch_connected_meetings = m_2.f.b(reader)
            else -> reader.j(tag)
          }
        }
        val unknownFields = reader.e(token)
        return ConnectedMeetingPermissionUpdate(
          can_alter_connected_meetings = can_alter_connected_meetings,
          can_switch_to_parent_meeting = can_switch_to_parent_meeting,
          can_switch_connected_meetings = can_switch_connected_meetings,
          unknownFields = unknownFields
        )
      }
    }
  }
}
