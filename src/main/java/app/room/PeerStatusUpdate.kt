/*
 * Carries a peer id, a user id and an optional StageType as a proto3 Wire message, and its ADAPTER
 * handles sizing, forward and reverse encoding, and decoding. Both strings are left off the wire
 * when empty, while the enum has no guard of its own and is passed to StageType.ADAPTER as it is.
 * Decoding a stage number that StageType.ADAPTER does not recognize keeps the raw number as an
 * unknown varint under tag 3. Re-encoding therefore still sends that number, though it now comes
 * after the known fields.
 */
package app.room

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import okio.ByteString
import util.sanitize

/**
 * stageType is null until tag 3 decodes to a value that StageType.ADAPTER recognizes.
 */
class PeerStatusUpdate(
    val peerId: String = "",
    val userId: String = "",
    val stageType: StageType? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerStatusUpdate, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder exists; this always throws AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PeerStatusUpdate) return false
        // Unknown bytes take part in equality, so two updates that differ only in an unrecognized
        // stage number are not equal.
        if (unknownFields != other.unknownFields) return false
        return peerId == other.peerId &&
            userId == other.userId &&
            stageType == other.stageType
    }

    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + peerId.hashCode()
            result = result * 37 + userId.hashCode()
            // A null stageType contributes 0 here; the cache treats a final result of 0 as unset
            // and recomputes it.
            result = result * 37 + (stageType?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Every field is left out at its default, so PeerStatusUpdate() prints as
        // PeerStatusUpdate{}.
        if (peerId.isNotEmpty()) result += """peer_id=${sanitize(peerId)}"""
        if (userId.isNotEmpty()) result += """user_id=${sanitize(userId)}"""
        if (stageType != null) result += """stage_type=$stageType"""
        return result.joinToString(prefix = "PeerStatusUpdate{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<PeerStatusUpdate> = object : ProtoAdapter<PeerStatusUpdate>(
            FieldEncoding.LENGTH_DELIMITED, 
            PeerStatusUpdate::class, 
            null,
            PROTO_3, 
            null
        ) {
            override fun redact(value: PeerStatusUpdate): PeerStatusUpdate = value

            override fun encodedSize(value: PeerStatusUpdate): Int {
                var size = value.unknownFields.size
                if (value.peerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peerId)
                if (value.userId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.userId)
                // Unlike the strings, stageType has no check here, so whether it adds bytes is
                // decided by StageType.ADAPTER, the same adapter both encoders use, which keeps
                // the size and the written bytes in step.
                size += StageType.ADAPTER.encodedSizeWithTag(3, value.stageType)
                return size
            }

            override fun encode(writer: ProtoWriter, value: PeerStatusUpdate) {
                if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peerId)
                if (value.userId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.userId)
                StageType.ADAPTER.encodeWithTag(writer, 3, value.stageType)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: PeerStatusUpdate) {
                writer.writeBytes(value.unknownFields)
                // Tag 3 is written before the strings because the reverse writer prepends, which
                // gives the order 1, 2, 3, then unknown fields in the output.
                StageType.ADAPTER.encodeWithTag(writer, 3, value.stageType)
                if (value.userId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.userId)
                if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peerId)
            }

            override fun decode(reader: ProtoReader): PeerStatusUpdate {
                var peerId = ""
                var userId = ""
                var stageType: StageType? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> peerId = ProtoAdapter.STRING.decode(reader)
                        2 -> userId = ProtoAdapter.STRING.decode(reader)
                        // StageType.ADAPTER throws EnumConstantNotFoundException for a number that
                        // has no constant, and e.value holds that number.
                        3 -> try {
                            stageType = StageType.ADAPTER.decode(reader)
                        } catch (e: EnumConstantNotFoundException) {
                            // Storing the number as a VARINT unknown field under tag 3 keeps it
                            // for re-encoding, while stageType stays at whatever an earlier tag 3
                            // set, or null.
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        else -> reader.readUnknownField(tag)
                    }
                }
                return PeerStatusUpdate(
                    peerId = peerId,
                    userId = userId,
                    stageType = stageType,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
