/*
 * Converts SessionDescription2 to and from the protobuf wire format: tag 1 is the Role target, tag
 * 2 the type string and tag 3 the SDP text. Fields still at their defaults (PUBLISHER and empty
 * strings) are not written, and they decode back to those defaults. A target number that
 * Role.ADAPTER cannot map is kept as an unknown varint field rather than failing the whole decode.
 */
package rtc.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

class SessionDescriptionAdapter(kclass: KClass<SessionDescription2>) : ProtoAdapter<SessionDescription2>(
    FieldEncoding.LENGTH_DELIMITED,
    kclass,
    null,
    Syntax.PROTO_3,
    null
) {
    override fun decode(reader: ProtoReader): SessionDescription2 {
        // The start values match the defaults that the encoders skip, so a missing field decodes
        // to the same value.
        var target: Role = Role.PUBLISHER
        var type: String = ""
        var sdp: String = ""
        val unknownFields = reader.forEachTag { tag ->
            when (tag) {
                // An unmapped enum number leaves target at its current value and records the raw
                // number under tag 1 as an unknown field. Re-encoding writes it back through the
                // unknown bytes.
                1 -> try {
                    target = Role.ADAPTER.decode(reader)
                } catch (e: com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException) {
                    reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                }
                2 -> type = ProtoAdapter.STRING.decode(reader)
                3 -> sdp = ProtoAdapter.STRING.decode(reader)
                else -> reader.readUnknownField(tag)
            }
        }
        return SessionDescription2(target, type, sdp, unknownFields)
    }

    override fun encode(writer: ProtoWriter, value: SessionDescription2) {
        // The comparison is against the default PUBLISHER, so a PUBLISHER target writes no bytes
        // at all.
        if (value.target != Role.PUBLISHER) Role.ADAPTER.encodeWithTag(writer, 1, value.target)
        if (value.type != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.type)
        if (value.sdp != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.sdp)
        writer.writeBytes(value.unknownFields)
    }

    override fun encode(writer: ReverseProtoWriter, value: SessionDescription2) {
        // These are the same writes as the forward encode in reverse order, because the reverse
        // writer prepends.
        writer.writeBytes(value.unknownFields)
        if (value.sdp != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.sdp)
        if (value.type != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.type)
        if (value.target != Role.PUBLISHER) Role.ADAPTER.encodeWithTag(writer, 1, value.target)
    }

    override fun encodedSize(value: SessionDescription2): Int {
        // Each term matches one guarded write in encode, so with all defaults and no unknown bytes
        // the size is 0.
        var result = value.unknownFields.size
        result += if (value.target != Role.PUBLISHER) Role.ADAPTER.encodedSizeWithTag(1, value.target) else 0
        result += if (value.type != "") ProtoAdapter.STRING.encodedSizeWithTag(2, value.type) else 0
        result += if (value.sdp != "") ProtoAdapter.STRING.encodedSizeWithTag(3, value.sdp) else 0
        return result
    }

    /**
     * Every field is kept, and only the unknown bytes are cleared, along with any unmapped target
     * number stored there.
     */
    override fun redact(value: SessionDescription2): SessionDescription2 =
        SessionDescription2(value.target, value.type, value.sdp, ByteString.EMPTY)
}
