/*
 * A proto3 message carrying a poll_id string and an int64 index, plus any unrecognised fields kept
 * as raw bytes. The companion ADAPTER converts it to and from the wire format. Fields equal to
 * their defaults (empty string or zero) are skipped on write and come back as those defaults on
 * read, so a default value and an absent field cannot be told apart. equals and hashCode cover the
 * unknown bytes as well as both declared fields.
 */
package app.poll

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.sanitize
import okio.ByteString

public class VotePollRequest(
  @JvmField public val poll_id: String = "",
  @JvmField public val index: Long = 0L,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<VotePollRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Builders are not supported, so every call throws; build instances with the constructor
   * instead.
   */
  override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are deprecated and only available in wire-java-compat. Please see the multiplatform migration guide at https://www.github.com/square/wire/issues/2867")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is VotePollRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (poll_id != other.poll_id) return false
    if (index != other.index) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the base class, and 0 means not yet computed, so a message whose hash
    // works out to 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + poll_id.hashCode()
      result = result * 37 + index.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """poll_id=${sanitize(poll_id)}"""
    result += """index=$index"""
    return result.joinToString(prefix = "VotePollRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<VotePollRequest> = object : ProtoAdapter<VotePollRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      VotePollRequest::class, 
      null, 
      PROTO_3, 
      null, 
      null
    ) {
      override fun encodedSize(`value`: VotePollRequest): Int {
        var size = value.unknownFields.size
        // Worked size: poll_id "ab" with index 0 gives the unknown bytes plus one tag byte, one
        // length byte and two data bytes, which is 4 more.
        if (value.poll_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.poll_id)
        if (value.index != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.index)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: VotePollRequest) {
        if (value.poll_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.poll_id)
        if (value.index != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.index)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so writing in reverse order gives the
      // same bytes as the forward encode: field 1, then field 2, then the unknown bytes.
      override fun encode(writer: ReverseProtoWriter, `value`: VotePollRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.index != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.index)
        if (value.poll_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.poll_id)
      }

      override fun decode(reader: ProtoReader): VotePollRequest {
        var poll_id: String = ""
        var index: Long = 0L
        // If a tag repeats, the last value read wins. Other tags are collected into the returned
        // unknownFields, so they survive a later re-encode.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> poll_id = ProtoAdapter.STRING.decode(reader)
            2 -> index = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return VotePollRequest(
          poll_id = poll_id,
          index = index,
          unknownFields = unknownFields
        )
      }

      // Keeps both declared fields unchanged and drops only the unknown bytes.
      override fun redact(`value`: VotePollRequest): VotePollRequest = VotePollRequest(
        poll_id = value.poll_id,
        index = value.index,
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
