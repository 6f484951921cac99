/*
 * Groups optional video, audio and screenshare permissions, each a StreamPermission, under tags 1,
 * 2 and 3, together with the adapter that reads and writes them. All three fields share one nested
 * type and one adapter, so only the tag number tells them apart in the bytes. Changing a tag in
 * the encoders without changing decode would move a stream into the wrong field. Tags that decode
 * does not recognize are kept and written back after the three streams.
 */
package app.permissions

import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

public class MediaPermissionUpdate(
    @JvmField
    public val video: StreamPermission? = null,
    @JvmField
    public val audio: StreamPermission? = null,
    @JvmField
    public val screenshare: StreamPermission? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<MediaPermissionUpdate, Nothing>(ADAPTER, unknownFields) {
  /**
   * Every call throws UnsupportedOperationException, so build a new instance with the constructor.
   */
  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  /**
   * Each stream is compared with StreamPermission's own equals, and a null stream equals only
   * another null.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MediaPermissionUpdate) return false
    if (unknownFields != other.unknownFields) return false
    if (video != other.video) return false
    if (audio != other.audio) return false
    if (screenshare != other.screenshare) return false
    return true
  }

  /**
   * The hash is cached in hashCode after the first call. Since 0 means "not computed", a hash of exactly
   * 0 is recomputed each time.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (video?.hashCode() ?: 0)
      result = result * 37 + (audio?.hashCode() ?: 0)
      result = result * 37 + (screenshare?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * Null streams are skipped and the rest use the nested toString. With only audio set, the output
   * has the form MediaPermissionUpdate{audio=...}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (video != null) result += """video=$video"""
    if (audio != null) result += """audio=$audio"""
    if (screenshare != null) result += """screenshare=$screenshare"""
    return result.joinToString(prefix = "MediaPermissionUpdate{", separator = ", ", postfix = "}")
  }

  public companion object {
    /**
     * Created once in the companion and given to the Message superclass by every constructor call.
     * LENGTH_DELIMITED means a nested instance is written with a length prefix.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<MediaPermissionUpdate> = object :
        ProtoAdapter<MediaPermissionUpdate>(
      FieldEncoding.LENGTH_DELIMITED, 
      MediaPermissionUpdate::class, 
      null, 
      Syntax.PROTO_3, 
      null
    ) {
      override fun encodedSize(`value`: MediaPermissionUpdate): Int {
        var size = value.unknownFields.size
        // A null stream adds 0. A set stream adds a tag byte, a length prefix and its own encoded
        // size, so a 4-byte StreamPermission under tag 1 adds 6. The sum has to match encode,
        // because an enclosing message writes it as the length prefix.
        size += StreamPermission.ADAPTER.encodedSizeWithTag(1, value.video)
        size += StreamPermission.ADAPTER.encodedSizeWithTag(2, value.audio)
        size += StreamPermission.ADAPTER.encodedSizeWithTag(3, value.screenshare)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: MediaPermissionUpdate) {
        StreamPermission.ADAPTER.encodeWithTag(writer, 1, value.video)
        StreamPermission.ADAPTER.encodeWithTag(writer, 2, value.audio)
        StreamPermission.ADAPTER.encodeWithTag(writer, 3, value.screenshare)
        // unknownFields are written after the streams, so data from tags this type does not know
        // is carried through.
        writer.writeBytes(value.unknownFields)
      }

      // This is the reverse of encode(ProtoWriter): unknownFields goes first, then the streams in tag order 3, 2, 1. Keep both
      // in step when adding a field.
      override fun encode(writer: ReverseProtoWriter, `value`: MediaPermissionUpdate) {
        writer.writeBytes(value.unknownFields)
        StreamPermission.ADAPTER.encodeWithTag(writer, 3, value.screenshare)
        StreamPermission.ADAPTER.encodeWithTag(writer, 2, value.audio)
        StreamPermission.ADAPTER.encodeWithTag(writer, 1, value.video)
      }

      override fun decode(reader: ProtoReader): MediaPermissionUpdate {
        var video: StreamPermission? = null
        var audio: StreamPermission? = null
        var screenshare: StreamPermission? = null
        // The token is taken before the loop and passed to reader.endMessageAndGetUnknownFields once tag -1 arrives. Its
        // result becomes unknownFields.
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message
          if (tag == -1) break
          when (tag) {
            // A tag that repeats overwrites the earlier stream rather than merging the two, and a
            // missing tag leaves its field null.
            1 -> video = StreamPermission.ADAPTER.decode(reader)
            2 -> audio = StreamPermission.ADAPTER.decode(reader)
            3 -> screenshare = StreamPermission.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return MediaPermissionUpdate(
          video = video,
          audio = audio,
          screenshare = screenshare,
          unknownFields = unknownFields
        )
      }

      // Returns the same instance, so none of the nested stream permissions is redacted.
      override fun redact(value: MediaPermissionUpdate): MediaPermissionUpdate = value
    }
  }
}
