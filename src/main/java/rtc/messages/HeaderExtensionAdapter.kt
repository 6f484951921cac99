/*
 * Converts HeaderExtension to and from protobuf wire bytes, with direction under tag 1 and uri
 * under tag 2, keeping any other field as unknown bytes. Both encode paths and encodedSize apply
 * the same skipping rules, so the computed size matches the bytes written.
 */
package rtc.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass
import okio.ByteString

internal class HeaderExtensionAdapter(
  kClass: KClass<HeaderExtension>,
) : ProtoAdapter<HeaderExtension>(
  FieldEncoding.LENGTH_DELIMITED,
  kClass,
  null,
  Syntax.PROTO_3,
  null,
) {
  public override fun decode(reader: ProtoReader): HeaderExtension {
    var direction: String? = null
    var uri: String = ""
    val token = reader.beginMessage()
    while (true) {
      // nextTag returns -1 at the end of this message; a repeated tag overwrites the earlier
      // value, so the last occurrence wins.
      val tag = reader.nextTag()
      when (tag) {
        1 -> direction = ProtoAdapter.STRING.decode(reader)
        2 -> uri = ProtoAdapter.STRING.decode(reader)
        -1 -> break
        else -> reader.readUnknownField(tag)
      }
    }
    return HeaderExtension(
      direction = direction,
      uri = uri,
      unknownFields = reader.endMessageAndGetUnknownFields(token)
    )
  }

  public override fun encode(writer: ProtoWriter, `value`: HeaderExtension) {
    // direction is skipped only when null, so an explicit empty string survives a round trip; uri
    // is left out when it equals the proto3 default.
    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.direction)
    if (value.uri != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.uri)
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter, `value`: HeaderExtension) {
    // The reverse writer fills from the back, so fields go in mirror order here and the output
    // still ends with the unknown bytes.
    writer.writeBytes(value.unknownFields)
    if (value.uri != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.uri)
    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.direction)
  }

  public override fun encodedSize(`value`: HeaderExtension): Int {
    var size = 0
    size += value.unknownFields.size
    size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.direction)
    size += if (value.uri == "") 0 else ProtoAdapter.STRING.encodedSizeWithTag(2, value.uri)
    return size
  }

  /**
   * Only the unknown bytes are dropped; both fields are kept as they are.
   */
  public override fun redact(`value`: HeaderExtension): HeaderExtension = HeaderExtension(
    direction = value.direction,
    uri = value.uri,
    unknownFields = ByteString.EMPTY
  )
}
