/*
 * Holds three proto3 scalar fields for a peer (a preset name, a recorder type string and a hidden
 * flag) as an immutable Wire message, and its ADAPTER converts the message to and from the
 * protobuf wire format. Encoding skips any field still at its default, so an all-default instance
 * with no unknown fields encodes to zero bytes. Decoding fills absent fields back in with those
 * same defaults. Tags the decoder does not know are kept in unknownFields and written back after
 * the known fields, so they survive a decode and re-encode.
 */
package app.room

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import okio.ByteString
import util.sanitize

class PeerFlags(
    val presetName: String = "",
    val recorderType: String = "",
    val hiddenParticipant: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerFlags, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder exists for this type, so asking for one always fails with AssertionError; make
     * new values through the constructor with named arguments instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PeerFlags) return false
        // Two messages with equal fields still differ when their preserved unknown bytes differ.
        if (unknownFields != other.unknownFields) return false
        return presetName == other.presetName &&
            recorderType == other.recorderType &&
            hiddenParticipant == other.hiddenParticipant
    }

    override fun hashCode(): Int {
        // hashCode is the cache slot inherited from Message, and 0 means not yet computed, so a
        // result that happens to be 0 is recomputed on every call.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + presetName.hashCode()
            result = result * 37 + recorderType.hashCode()
            result = result * 37 + hiddenParticipant.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Only preset_name is dropped when empty; recorder_type and hidden_participant are listed
        // even at their defaults, so a default instance still shows both.
        if (presetName.isNotEmpty()) result += """preset_name=${sanitize(presetName)}"""
        result += """recorder_type=${sanitize(recorderType)}"""
        result += """hidden_participant=$hiddenParticipant"""
        return result.joinToString(prefix = "PeerFlags{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<PeerFlags> = object : ProtoAdapter<PeerFlags>(
            FieldEncoding.LENGTH_DELIMITED, 
            PeerFlags::class, 
            null,
            PROTO_3, 
            null
        ) {
            // No field is marked for redaction, so the same instance comes back unchanged.
            override fun redact(value: PeerFlags): PeerFlags = value

            override fun encodedSize(value: PeerFlags): Int {
                // Must stay in step with both encoders: each field is counted here only under the
                // same non-default condition that makes encode write it.
                var size = value.unknownFields.size
                if (value.presetName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.presetName)
                if (value.recorderType != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.recorderType)
                if (value.hiddenParticipant != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.hiddenParticipant)
                return size
            }

            override fun encode(writer: ProtoWriter, value: PeerFlags) {
                if (value.presetName != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.presetName)
                if (value.recorderType != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.recorderType)
                if (value.hiddenParticipant != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.hiddenParticipant)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer emits bytes back to front, so writing unknown fields first and
            // then tags 3, 2, 1 gives the same layout as the forward encoder: 1, 2, 3, then
            // unknown fields.
            override fun encode(writer: ReverseProtoWriter, value: PeerFlags) {
                writer.writeBytes(value.unknownFields)
                if (value.hiddenParticipant != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.hiddenParticipant)
                if (value.recorderType != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.recorderType)
                if (value.presetName != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.presetName)
            }

            override fun decode(reader: ProtoReader): PeerFlags {
                var presetName = ""
                var recorderType = ""
                var hiddenParticipant = false
                // forEachTag visits every field and returns the bytes kept by readUnknownField; if
                // a known tag repeats, the later value overwrites the earlier one.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> presetName = ProtoAdapter.STRING.decode(reader)
                        2 -> recorderType = ProtoAdapter.STRING.decode(reader)
                        3 -> hiddenParticipant = ProtoAdapter.BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return PeerFlags(
                    presetName = presetName,
                    recorderType = recorderType,
                    hiddenParticipant = hiddenParticipant,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
