package app.permissions

import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * Permissions related to plugins.
 */
public class PluginsPermissionsUpdate(
    @JvmField
    public val can_close: Boolean? = null,
    @JvmField
    public val can_start: Boolean? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : j_2<PluginsPermissionsUpdate, Nothing>(ADAPTER, unknownFields) {
  /**
   * b() is compared before the flags, so two instances with equal flags but different b() values
   * are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginsPermissionsUpdate) return false
    if (b() != other.b()) return false
    if (can_close != other.can_close) return false
    if (can_start != other.can_start) return false
    return true
  }

  /**
   * The hash is cached in c, and 0 means not computed. Taking b().hashCode() as 0, with can_close
   * null and can_start true: (0*37+0)*37+1231 = 1231.
   */
  override fun hashCode(): Int {
    var result = c
    if (result == 0) {
      result = b().hashCode()
      result = result * 37 + (can_close?.hashCode() ?: 0)
      result = result * 37 + (can_start?.hashCode() ?: 0)
      c = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (can_close != null) result += """can_close=$can_close"""
    if (can_start != null) result += """can_start=$can_start"""
    return result.joinToString(prefix = "PluginsPermissionsUpdate{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: m_2<PluginsPermissionsUpdate> = object :
        m_2<PluginsPermissionsUpdate>(
      3, 
      PluginsPermissionsUpdate::class, 
      2, 
      null
    ) {
      override fun i(`value`: PluginsPermissionsUpdate): Int {
        var size = value.b().size
        size += m_2.f.j(1, value.can_close)
        size += m_2.f.j(2, value.can_start)
        return size
      }

      override fun d(writer: j0_2, `value`: PluginsPermissionsUpdate) {
        m_2.f.g(writer, 1, value.can_close)
        m_2.f.g(writer, 2, value.can_start)
        writer.a(value.b())
      }

      // The order mirrors d: b() first, then tag 2, then tag 1.
      override fun e(writer: l0_2, `value`: PluginsPermissionsUpdate) {
        writer.d(value.b())
        m_2.f.h(writer, 2, value.can_start)
        m_2.f.h(writer, 1, value.can_close)
      }

      override fun b(reader: i0_2): PluginsPermissionsUpdate {
        var can_close: Boolean? = null
        var can_start: Boolean? = null
        val token = reader.d()
        while (true) {
          val tag = reader.g()
          // -1 marks the end of the message
          if (tag == -1) break
          // An absent tag leaves its flag null, and a repeated tag keeps the last value read.
          when (tag) {
            1 -> can_close = m_2.f.b(reader)
            2 -> can_start = m_2.f.b(reader)
            else -> reader.j(tag)
          }
        }
        val unknownFields = reader.e(token)
        return PluginsPermissionsUpdate(
          can_close = can_close,
          can_start = can_start,
          unknownFields = unknownFields
        )
      }
    }
  }
}
