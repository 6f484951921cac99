/*
 * Immutable proto3 message describing one recording by an EventSourceType, an id string and a
 * status string, plus unknown fields kept as raw bytes. A separate Adapter class, created once in
 * the companion, does the encoding and decoding. Fields holding their default ("" or BROWSER) are
 * skipped on write and filled back in from decode's starting values on read, so a default field
 * and a missing one look the same after a round trip. encodedSize and both encode overloads must
 * apply the same skip tests, or the predicted size would not match the bytes written.
 */
package app.room

import app.tracking.EventSourceType
import java.io.IOException
import kotlin.reflect.KClass
import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize

public class ActiveRecording(
  @JvmField
  public val recording_type: EventSourceType = EventSourceType.BROWSER,
  @JvmField
  public val recording_id: String = "",
  @JvmField
  public val recording_status: String = "",
  unknownFields: ByteString = ByteString.EMPTY
) : Message<ActiveRecording, Nothing>(ADAPTER, unknownFields) {
  public override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // All three fields are printed even when empty, and strings go through sanitize first; the
    // order here puts the id ahead of the type.
    result += "recording_id=${sanitize(recording_id)}"
    result += "recording_type=$recording_type"
    result += "recording_status=${sanitize(recording_status)}"
    return result.joinToString(prefix = "ActiveRecording{", separator = ", ", postfix = "}")
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ActiveRecording) return false
    if (unknownFields != other.unknownFields) return false
    if (recording_id != other.recording_id) return false
    if (recording_type != other.recording_type) return false
    if (recording_status != other.recording_status) return false
    return true
  }

  public override fun hashCode(): Int {
    // Cached in hashCode; 0 means not yet computed, so a real hash of 0 is recomputed on each call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + recording_id.hashCode()
      result = result * 37 + recording_type.hashCode()
      result = result * 37 + recording_status.hashCode()
      hashCode = result
    }
    return result
  }

  public companion object {
    @JvmField
    public val ADAPTER: Adapter = Adapter(ActiveRecording::class)
  }

  /**
   * Public and parameterized by KClass; the companion's ADAPTER passes ActiveRecording::class.
   */
  public class Adapter(type: KClass<*>) : ProtoAdapter<ActiveRecording>(
    FieldEncoding.LENGTH_DELIMITED,
    type,
    null,
    Syntax.PROTO_3,
    null
  ) {
    public override fun encodedSize(value: ActiveRecording): Int {
      var size = value.unknownFields.size
      // Example: recording_id "abc" adds 5 bytes, 1 for the tag-1 key, 1 for the length and 3 for
      // the text; "" adds nothing.
      if (value.recording_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.recording_id)
      // The type is counted only when it is not BROWSER, matching the skip test in both encode
      // overloads.
      if (value.recording_type != EventSourceType.BROWSER) size +=
          EventSourceType.ADAPTER.encodedSizeWithTag(2, value.recording_type)
      if (value.recording_status != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.recording_status)
      return size
    }

    @Throws(IOException::class)
    public override fun encode(writer: ProtoWriter, value: ActiveRecording) {
      // Known fields go out in ascending tag order 1, 2, 3, each skipped when it holds its
      // default.
      if (value.recording_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.recording_id)
      // A BROWSER type is never written, so decoding restores it from the default in unknownFields.
      if (value.recording_type != EventSourceType.BROWSER) EventSourceType.ADAPTER.encodeWithTag(writer, 2,
          value.recording_type)
      if (value.recording_status != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.recording_status)
      // Unknown fields come last, so enum numbers that decode could not map are re-sent under
      // their original tag.
      writer.writeBytes(value.unknownFields)
    }

    @Throws(IOException::class)
    public override fun encode(writer: ReverseProtoWriter, value: ActiveRecording) {
      // The reverse writer is given the unknown fields first so that, once reversed, they land
      // after the known fields, as in encode(ProtoWriter).
      writer.writeBytes(value.unknownFields)
      // Fields go out here in descending tag order, the reverse of encode(ProtoWriter); keep both in step.
      if (value.recording_status != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.recording_status)
      if (value.recording_type != EventSourceType.BROWSER) EventSourceType.ADAPTER.encodeWithTag(writer, 2,
          value.recording_type)
      if (value.recording_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.recording_id)
    }

    @Throws(IOException::class)
    public override fun decode(reader: ProtoReader): ActiveRecording {
      // Starting values are the proto3 defaults, so any tag absent from the input leaves its field
      // at "" or BROWSER.
      var recording_id: String = ""
      var recording_type: EventSourceType = EventSourceType.BROWSER
      var recording_status: String = ""
      val token = reader.beginMessage()
      while (true) {
        val tag = reader.nextTag()
        if (tag == -1) break
        when (tag) {
          // If tag 1 appears more than once, the last value wins.
          1 -> recording_id = ProtoAdapter.STRING.decode(reader)
          // An unrecognized enum value is kept as an unknown field.
          2 -> try { recording_type = EventSourceType.ADAPTER.decode(reader) } catch (e: com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException) {
              // e.value is the unmapped number, stored as a varint under tag 2 in unknownFields,
              // while recording_type keeps its earlier value, BROWSER unless a previous tag 2 set
              // it.
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong()) }
          3 -> recording_status = ProtoAdapter.STRING.decode(reader)
          else -> reader.readUnknownField(tag)
        }
      }
      // Closes the message opened with token and returns the bytes of all fields routed to
      // readUnknownField or addUnknownField.
      val unknownFields = reader.endMessageAndGetUnknownFields(token)
      return ActiveRecording(
        recording_id = recording_id,
        recording_type = recording_type,
        recording_status = recording_status,
        unknownFields = unknownFields
      )
    }

    /**
     * Returns the value unchanged, since no field is marked for redaction.
     */
    public override fun redact(value: ActiveRecording): ActiveRecording = value
  }
}
