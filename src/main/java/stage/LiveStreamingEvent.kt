/*
 * Carries nine proto3 string fields, numbered as tags 1 to 9 in declaration order, plus any
 * unrecognized wire bytes, and converts them with Wire. The companion ADAPTER handles sizing,
 * encoding in both directions, decoding and redaction. Sizing and both encoders skip a field equal
 * to its default "", so the size reported matches the bytes written. Decoding starts every field
 * at "" and overwrites it per tag, so absent fields come back as "".
 */
package stage

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import okio.ByteString

class LiveStreamingEvent(
  val livestream_id: String = "",
  val err_message: String = "",
  val name: String = "",
  val meeting_id: String = "",
  val playback_url: String = "",
  val org_id: String = "",
  val room_name: String = "",
  val room_uuid: String = "",
  val status: String = "",
  unknownFields: ByteString = ByteString.EMPTY
) : Message<LiveStreamingEvent, Nothing>(ADAPTER, unknownFields) {
  // No builder exists for this message.
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")

  /**
   * Unknown bytes are compared first, then every field in tag order. Any difference, including
   * extra unknown bytes, makes the two values unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is LiveStreamingEvent) return false
    if (unknownFields != other.unknownFields) return false
    if (livestream_id != other.livestream_id) return false
    if (err_message != other.err_message) return false
    if (name != other.name) return false
    if (meeting_id != other.meeting_id) return false
    if (playback_url != other.playback_url) return false
    if (org_id != other.org_id) return false
    if (room_name != other.room_name) return false
    if (room_uuid != other.room_uuid) return false
    if (status != other.status) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the base class and rebuilt only while it reads 0. Starting from the
    // unknown-field hash, each field is folded in tag order as result*37 plus that field's hash.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + livestream_id.hashCode()
      result = result * 37 + err_message.hashCode()
      result = result * 37 + name.hashCode()
      result = result * 37 + meeting_id.hashCode()
      result = result * 37 + playback_url.hashCode()
      result = result * 37 + org_id.hashCode()
      result = result * 37 + room_name.hashCode()
      result = result * 37 + room_uuid.hashCode()
      result = result * 37 + status.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Unlike the list messages, every field is printed even when it is "". Each value passes
    // through sanitize, so the output always has all nine entries.
    result += """livestream_id=${sanitize(livestream_id)}"""
    result += """err_message=${sanitize(err_message)}"""
    result += """name=${sanitize(name)}"""
    result += """meeting_id=${sanitize(meeting_id)}"""
    result += """playback_url=${sanitize(playback_url)}"""
    result += """org_id=${sanitize(org_id)}"""
    result += """room_name=${sanitize(room_name)}"""
    result += """room_uuid=${sanitize(room_uuid)}"""
    result += """status=${sanitize(status)}"""
    return result.joinToString(prefix = "LiveStreamingEvent{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<LiveStreamingEvent> = object :
        ProtoAdapter<LiveStreamingEvent>(
      FieldEncoding.LENGTH_DELIMITED, 
      LiveStreamingEvent::class, 
      null, 
      Syntax.PROTO_3, 
      null
    ) {
      override fun encodedSize(value: LiveStreamingEvent): Int {
        var size = value.unknownFields.size
        // A field adds nothing when it equals "". Example: status "ok" at tag 9 costs one tag byte
        // (9*8+2 = 74 fits in a single varint byte), one length byte and two data bytes, 4 in all.
        if (value.livestream_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.livestream_id)
        if (value.err_message != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2,
            value.err_message)
        if (value.name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.name)
        if (value.meeting_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4,
            value.meeting_id)
        if (value.playback_url != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5,
            value.playback_url)
        if (value.org_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.org_id)
        if (value.room_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(7,
            value.room_name)
        if (value.room_uuid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(8,
            value.room_uuid)
        if (value.status != "") size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.status)
        return size
      }

      override fun encode(writer: ProtoWriter, value: LiveStreamingEvent) {
        // Fields go out in ascending tag order, followed by the unknown bytes. The empty-string
        // checks are the same as in encodedSize, which keeps the two in step.
        if (value.livestream_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.livestream_id)
        if (value.err_message != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.err_message)
        if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.name)
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.meeting_id)
        if (value.playback_url != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.playback_url)
        if (value.org_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.org_id)
        if (value.room_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.room_name)
        if (value.room_uuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.room_uuid)
        if (value.status != "") ProtoAdapter.STRING.encodeWithTag(writer, 9, value.status)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: LiveStreamingEvent) {
        // This mirrors the forward encode. The reverse writer prepends, so writing the unknown
        // bytes and then tags 9 down to 1 yields bytes that read as tags 1 to 9 followed by the
        // unknown bytes. A new field has to be placed correctly in both encoders.
        writer.writeBytes(value.unknownFields)
        if (value.status != "") ProtoAdapter.STRING.encodeWithTag(writer, 9, value.status)
        if (value.room_uuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.room_uuid)
        if (value.room_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.room_name)
        if (value.org_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.org_id)
        if (value.playback_url != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.playback_url)
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.meeting_id)
        if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.name)
        if (value.err_message != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.err_message)
        if (value.livestream_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.livestream_id)
      }

      override fun decode(reader: ProtoReader): LiveStreamingEvent {
        // Every local starts at "", so a tag missing from the input yields "" in the decoded
        // value.
        var livestream_id: String = ""
        var err_message: String = ""
        var name: String = ""
        var meeting_id: String = ""
        var playback_url: String = ""
        var org_id: String = ""
        var room_name: String = ""
        var room_uuid: String = ""
        var status: String = ""
        // Each tag assigns its field, so when a tag appears twice the later value wins: tag 3 with
        // "a" and then "b" leaves name as "b". Any other tag number is read into the unknown-field
        // bytes that forEachTag returns.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> livestream_id = ProtoAdapter.STRING.decode(reader)
            2 -> err_message = ProtoAdapter.STRING.decode(reader)
            3 -> name = ProtoAdapter.STRING.decode(reader)
            4 -> meeting_id = ProtoAdapter.STRING.decode(reader)
            5 -> playback_url = ProtoAdapter.STRING.decode(reader)
            6 -> org_id = ProtoAdapter.STRING.decode(reader)
            7 -> room_name = ProtoAdapter.STRING.decode(reader)
            8 -> room_uuid = ProtoAdapter.STRING.decode(reader)
            9 -> status = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // The constructor receives the final value of each local together with the collected
        // unknown bytes.
        return LiveStreamingEvent(
          livestream_id = livestream_id,
          err_message = err_message,
          name = name,
          meeting_id = meeting_id,
          playback_url = playback_url,
          org_id = org_id,
          room_name = room_name,
          room_uuid = room_uuid,
          status = status,
          unknownFields = unknownFields
        )
      }

      // Redaction copies all nine strings unchanged and drops only the unknown bytes.
      override fun redact(value: LiveStreamingEvent): LiveStreamingEvent = LiveStreamingEvent(
        livestream_id = value.livestream_id,
        err_message = value.err_message,
        name = value.name,
        meeting_id = value.meeting_id,
        playback_url = value.playback_url,
        org_id = value.org_id,
        room_name = value.room_name,
        room_uuid = value.room_uuid,
        status = value.status,
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
