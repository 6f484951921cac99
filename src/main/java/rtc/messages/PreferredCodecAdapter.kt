/*
 * Encodes and decodes PreferredCodec, with audio under tag 1 and video under tag 2 as strings.
 * Because both fields are nullable, presence is kept: a null field is skipped by encodeWithTag and
 * sized as 0 bytes, while an empty string is still written.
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

internal class PreferredCodecAdapter(
  kClass: KClass<PreferredCodec>,
) : ProtoAdapter<PreferredCodec>(
  FieldEncoding.LENGTH_DELIMITED,
  kClass,
  null,
  Syntax.PROTO_3,
  null,
) {
  public override fun decode(reader: ProtoReader): PreferredCodec {
    var audio: String? = null
    var video: String? = null
    val token = reader.beginMessage()
    while (true) {
      val tag = reader.nextTag()
      // The last occurrence of a repeated tag wins; unknown tags are collected by the reader and
      // returned through the token from beginMessage.
      when (tag) {
        1 -> audio = ProtoAdapter.STRING.decode(reader)
        2 -> video = ProtoAdapter.STRING.decode(reader)
        -1 -> break
        else -> reader.readUnknownField(tag)
      }
    }
    return PreferredCodec(
      audio = audio,
      video = video,
      unknownFields = reader.endMessageAndGetUnknownFields(token)
    )
  }

  public override fun encode(writer: ProtoWriter, `value`: PreferredCodec) {
    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.audio)
    ProtoAdapter.STRING.encodeWithTag(writer, 2, value.video)
    writer.writeBytes(value.unknownFields)
  }

  /**
   * Mirror order of the forward encode, because the reverse writer fills its buffer from the end.
   */
  public override fun encode(writer: ReverseProtoWriter, `value`: PreferredCodec) {
    writer.writeBytes(value.unknownFields)
    ProtoAdapter.STRING.encodeWithTag(writer, 2, value.video)
    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.audio)
  }

  public override fun encodedSize(`value`: PreferredCodec): Int {
    var size = 0
    size += value.unknownFields.size
    size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.audio)
    size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.video)
    return size
  }

  /**
   * Keeps both codec strings and discards only the unknown bytes.
   */
  public override fun redact(`value`: PreferredCodec): PreferredCodec = PreferredCodec(
    audio = value.audio,
    video = value.video,
    unknownFields = ByteString.EMPTY
  )
}
