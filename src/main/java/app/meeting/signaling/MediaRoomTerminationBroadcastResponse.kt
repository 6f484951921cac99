/*
 * Holds one text reason and converts it to and from protobuf bytes through the shared ADAPTER,
 * which the Message base class uses for encoding. Decoding stores tag 1 as the reason and keeps
 * every other tag as raw unknown bytes, which encoding writes back out so they survive a round
 * trip. An empty reason is never written, so an empty reason and a missing field decode the same
 * way. Instances are immutable and built only through the constructor.
 */
package app.meeting.signaling

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * Equality and hashing include the unknown bytes, so two messages with the same reason but
 * different unrecognised fields are not equal.
 */
public class MediaRoomTerminationBroadcastResponse(
  public val reason: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<MediaRoomTerminationBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MediaRoomTerminationBroadcastResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (reason != other.reason) return false
    return true
  }

  override fun hashCode(): Int {
    // The result is cached in the base class field, where 0 means not yet computed, so a hash that
    // happens to be 0 is recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + reason.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """reason=${sanitize(reason)}"""
    return result.joinToString(prefix = "MediaRoomTerminationBroadcastResponse{", separator = ", ",
        postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<MediaRoomTerminationBroadcastResponse> = object :
        ProtoAdapter<MediaRoomTerminationBroadcastResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      MediaRoomTerminationBroadcastResponse::class, 
      null, 
      PROTO_3, 
      null
    ) {
      override fun encodedSize(value: MediaRoomTerminationBroadcastResponse): Int {
        var size = value.unknownFields.size
        // For a reason of "ok" this adds 4 bytes: one key byte for tag 1, one length byte and two
        // content bytes.
        if (value.reason != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.reason)
        return size
      }

      override fun encode(writer: ProtoWriter, value: MediaRoomTerminationBroadcastResponse) {
        if (value.reason != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.reason)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: MediaRoomTerminationBroadcastResponse)
          {
        // The reverse writer fills its buffer from the end, so the steps run in the opposite order
        // to the forward encode and both produce the same bytes, with unknown bytes last.
        writer.writeBytes(value.unknownFields)
        if (value.reason != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.reason)
      }

      override fun decode(reader: ProtoReader): MediaRoomTerminationBroadcastResponse {
        var reason: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> reason = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return MediaRoomTerminationBroadcastResponse(
          reason = reason,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; the reason is copied unchanged.
      override fun redact(value: MediaRoomTerminationBroadcastResponse):
          MediaRoomTerminationBroadcastResponse = MediaRoomTerminationBroadcastResponse(
        reason = value.reason,
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
