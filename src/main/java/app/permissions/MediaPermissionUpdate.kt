package app.permissions

import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * All three streams share the StreamPermission type. Only the tag (1 video, 2 audio, 3
 * screenshare) tells them apart when read or written.
 */
public class MediaPermissionUpdate(
    @JvmField
    public val video: StreamPermission? = null,
    @JvmField
    public val audio: StreamPermission? = null,
    @JvmField
    public val screenshare: StreamPermission? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : j_2<MediaPermissionUpdate, Nothing>(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MediaPermissionUpdate) return false
    if (b() != other.b()) return false
    if (video != other.video) return false
    if (audio != other.audio) return false
    if (screenshare != other.screenshare) return false
    return true
  }

  /**
   * The hash is cached in c after the first call. Since 0 means "not computed", a hash of exactly
   * 0 is recomputed each time.
   */
  override fun hashCode(): Int {
    var result = c
    if (result == 0) {
      result = b().hashCode()
      result = result * 37 + (video?.hashCode() ?: 0)
      result = result * 37 + (audio?.hashCode() ?: 0)
      result = result * 37 + (screenshare?.hashCode() ?: 0)
      c = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (video != null) result += """video=$video"""
    if (audio != null) result += """audio=$audio"""
    if (screenshare != null) result += """screenshare=$screenshare"""
    return result.joinToString(prefix = "MediaPermissionUpdate{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: m_2<MediaPermissionUpdate> = object :
        m_2<MediaPermissionUpdate>(
      3, 
      MediaPermissionUpdate::class, 
      2, 
      null
    ) {
      override fun i(`value`: MediaPermissionUpdate): Int {
        var size = value.b().size
        size += StreamPermission.ADAPTER.encodedSizeWithTag(1, value.video)
        size += StreamPermission.ADAPTER.encodedSizeWithTag(2, value.audio)
        size += StreamPermission.ADAPTER.encodedSizeWithTag(3, value.screenshare)
        return size
      }

      override fun d(writer: j0_2, `value`: MediaPermissionUpdate) {
        StreamPermission.ADAPTER.encodeWithTag(writer.writer, 1, value.video)
        StreamPermission.ADAPTER.encodeWithTag(writer.writer, 2, value.audio)
        StreamPermission.ADAPTER.encodeWithTag(writer.writer, 3, value.screenshare)
        writer.a(value.b())
      }

      // This is the reverse of d: b() goes first, then the streams in tag order 3, 2, 1. Keep both
      // in step when adding a field.
      override fun e(writer: l0_2, `value`: MediaPermissionUpdate) {
        writer.d(value.b())
        StreamPermission.ADAPTER.encodeWithTag(writer.writer, 3, value.screenshare)
        StreamPermission.ADAPTER.encodeWithTag(writer.writer, 2, value.audio)
        StreamPermission.ADAPTER.encodeWithTag(writer.writer, 1, value.video)
      }

      override fun b(reader: i0_2): MediaPermissionUpdate {
        var video: StreamPermission? = null
        var audio: StreamPermission? = null
        var screenshare: StreamPermission? = null
        // The token is taken before the loop and passed to reader.e once tag -1 arrives. Its
        // result becomes unknownFields.
        val token = reader.d()
        while (true) {
          val tag = reader.g()
          // -1 marks the end of the message
          if (tag == -1) break
          when (tag) {
            1 -> video = StreamPermission.ADAPTER.decode(reader.reader)
            2 -> audio = StreamPermission.ADAPTER.decode(reader.reader)
            // A repeated tag replaces the earlier StreamPermission whole, with nothing merged.
            3 -> screenshare = StreamPermission.ADAPTER.decode(reader.reader)
            else -> reader.j(tag)
          }
        }
        val unknownFields = reader.e(token)
        return MediaPermissionUpdate(
          video = video,
          audio = audio,
          screenshare = screenshare,
          unknownFields = unknownFields
        )
      }
    }
  }
}
