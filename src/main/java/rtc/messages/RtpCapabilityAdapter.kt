/*
 * Reads and writes RtpCapability in the protobuf wire format. Field 1 holds codecs and field 2
 * holds header extensions, each element encoded by its own type's ADAPTER, and every other tag is
 * saved as unknown bytes. The forward and reverse encoders produce the same bytes, and encodedSize
 * must add up to exactly what they write. Redaction redacts each element and drops the unknown
 * bytes.
 */
package rtc.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.redactElements
import okio.ByteString
import kotlin.reflect.KClass

class RtpCapabilityAdapter(kclass: KClass<RtpCapability>) : ProtoAdapter<RtpCapability>(
    FieldEncoding.LENGTH_DELIMITED,
    kclass,
    null,
    Syntax.PROTO_3,
    null
) {

    override fun decode(reader: ProtoReader): RtpCapability {
        val result = mutableListOf<Codec>()
        val headerExtensions = mutableListOf<HeaderExtension>()
        val unknownFields = reader.forEachTag { tag ->
            when (tag) {
                // Each tag 1 entry appends one codec, so codecs keep their wire order even when
                // they are interleaved with header extensions.
                1 -> result.add(Codec.ADAPTER.decode(reader))
                2 -> headerExtensions.add(HeaderExtension.ADAPTER.decode(reader))
                else -> reader.readUnknownField(tag)
            }
        }
        // The arguments are positional: codecs, then header extensions, then unknown bytes,
        // matching the constructor's parameter order.
        return RtpCapability(result, headerExtensions, unknownFields)
    }

    override fun encode(writer: ProtoWriter, value: RtpCapability) {
        Codec.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.codecs)
        HeaderExtension.ADAPTER.asRepeated().encodeWithTag(
            writer,
            2,
            value.headerExtensions
        )
        // Unknown bytes go after all known fields.
        writer.writeBytes(value.unknownFields)
    }

    override fun encode(writer: ReverseProtoWriter, value: RtpCapability) {
        // The reverse writer prepends, so the unknown bytes are handed over first and the codecs
        // last, giving the same layout as the forward encode.
        writer.writeBytes(value.unknownFields)
        HeaderExtension.ADAPTER.asRepeated().encodeWithTag(
            writer,
            2,
            value.headerExtensions
        )
        Codec.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.codecs)
    }

    override fun encodedSize(value: RtpCapability): Int {
        // This sums the same three parts that encode writes, so an empty message with no unknown
        // bytes sizes to 0.
        var result = value.unknownFields.size
        result += Codec.ADAPTER.asRepeated().encodedSizeWithTag(1, value.codecs)
        result += HeaderExtension.ADAPTER.asRepeated()
            .encodedSizeWithTag(2, value.headerExtensions)
        return result
    }

    /**
     * The arguments mirror the constructor's order, and the unknown bytes are replaced with an
     * empty value.
     */
    override fun redact(value: RtpCapability): RtpCapability = RtpCapability(
        value.codecs.redactElements(Codec.ADAPTER),
        value.headerExtensions.redactElements(HeaderExtension.ADAPTER),
        ByteString.EMPTY
    )
}
