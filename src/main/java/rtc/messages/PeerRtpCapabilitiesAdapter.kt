/*
 * Reads and writes PeerRtpCapabilities as wire bytes, handing each nested value to
 * RtpCapabilities.ADAPTER under tag 1 for sender and tag 2 for receiver. A null side is neither
 * written nor counted by encodedSize, and decode leaves a side that is absent from the input as
 * null.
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

internal class PeerRtpCapabilitiesAdapter(
  kClass: KClass<PeerRtpCapabilities>,
) : ProtoAdapter<PeerRtpCapabilities>(
  FieldEncoding.LENGTH_DELIMITED,
  kClass,
  null,
  Syntax.PROTO_3,
  null,
) {
  public override fun decode(reader: ProtoReader): PeerRtpCapabilities {
    var sender: RtpCapabilities? = null
    var receiver: RtpCapabilities? = null
    val token = reader.beginMessage()
    while (true) {
      val tag = reader.nextTag()
      when (tag) {
        // A repeated tag replaces the earlier nested value rather than merging into it; other tags
        // are kept as unknown fields until nextTag returns -1.
        1 -> sender = RtpCapabilities.ADAPTER.decode(reader)
        2 -> receiver = RtpCapabilities.ADAPTER.decode(reader)
        -1 -> break
        else -> reader.readUnknownField(tag)
      }
    }
    return PeerRtpCapabilities(
      sender = sender,
      receiver = receiver,
      unknownFields = reader.endMessageAndGetUnknownFields(token)
    )
  }

  public override fun encode(writer: ProtoWriter, `value`: PeerRtpCapabilities) {
    if (value.sender != null) RtpCapabilities.ADAPTER.encodeWithTag(writer, 1, value.sender)
    if (value.receiver != null) RtpCapabilities.ADAPTER.encodeWithTag(writer, 2, value.receiver)
    writer.writeBytes(value.unknownFields)
  }

  /**
   * Written in reverse field order because the reverse writer builds output from the end, giving
   * the same layout as the forward encode: tag 1, tag 2, then the unknown bytes.
   */
  public override fun encode(writer: ReverseProtoWriter, `value`: PeerRtpCapabilities) {
    writer.writeBytes(value.unknownFields)
    if (value.receiver != null) RtpCapabilities.ADAPTER.encodeWithTag(writer, 2, value.receiver)
    if (value.sender != null) RtpCapabilities.ADAPTER.encodeWithTag(writer, 1, value.sender)
  }

  public override fun encodedSize(`value`: PeerRtpCapabilities): Int {
    var size = 0
    size += value.unknownFields.size
    size += if (value.sender == null) 0 else RtpCapabilities.ADAPTER.encodedSizeWithTag(1,
        value.sender)
    size += if (value.receiver == null) 0 else RtpCapabilities.ADAPTER.encodedSizeWithTag(2,
        value.receiver)
    return size
  }

  /**
   * Drops only this message's unknown bytes; sender and receiver are passed through as the same
   * objects without being redacted themselves.
   */
  public override fun redact(`value`: PeerRtpCapabilities): PeerRtpCapabilities =
      PeerRtpCapabilities(
    sender = value.sender,
    receiver = value.receiver,
    unknownFields = ByteString.EMPTY
  )
}
