/*
 * Models a participant record as a proto3 message with three identifier strings, an optional stage
 * type enum, three optional strings, a waitlisted flag and a nested flags message, and converts it
 * through the companion ADAPTER. The three leading strings and waitlisted follow proto3 default
 * rules: they are left off the wire when empty or false, and they decode to those defaults when
 * absent. Nullable fields are written only when set. decode reads tags 1 through 9 and keeps stage
 * type numbers it cannot map as unknown varints. encodedSize and both encode methods must agree on
 * exactly which fields they emit, and redact passes only flags through its own redact while
 * dropping unknown fields.
 */
package app.room

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * Fields 1 through 3 use snake_case property names and fields 4 through 9 use camelCase, while
 * toString labels every field in snake_case.
 */
class Peer (
        val peer_id: String = "" ,

        val user_id: String = "" ,

        val display_name: String = "",

        val stageType: StageType? = null,

        val customParticipantId: String? = null,

        val presetId: String? = null,

        val displayPictureUrl: String? = null,

        val waitlisted: Boolean = false,

        val flags: PeerFlags? = null,
        unknownFields: ByteString = ByteString.EMPTY
) : Message<Peer , Nothing>(ADAPTER, unknownFields) {

        // This message has no builder.
        override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

        /**
         * unknownFields is checked first, then every property in declaration order, so retained
         * unknown bytes alone can make two peers unequal.
         */
        override fun equals(other: Any?): Boolean {
                if (other === this) return true
                if (other !is Peer) return false
                if (unknownFields != other.unknownFields) return false
                if (peer_id != other.peer_id) return false
                if (user_id != other.user_id) return false
                if (display_name != other.display_name) return false
                if (stageType != other.stageType) return false
                if (customParticipantId != other.customParticipantId) return false
                if (presetId != other.presetId) return false
                if (displayPictureUrl != other.displayPictureUrl) return false
                if (waitlisted != other.waitlisted) return false
                if (flags != other.flags) return false
                return true
        }

        /**
         * Cached in the base class with zero meaning "not computed". The nullable properties call
         * hashCode directly, because Kotlin's nullable hashCode returns 0 for null, so an unset
         * field adds 0.
         */
        override fun hashCode(): Int {
                var result = super.hashCode
                if (result == 0) {
                        // The unknown bytes and peer_id are folded in one step, and each later
                        // field multiplies the running value by 37 before adding its own hash.
                        result = unknownFields.hashCode() * 37 + peer_id.hashCode()
                        result = result * 37 + user_id.hashCode()
                        result = result * 37 + display_name.hashCode()
                        result = result * 37 + stageType.hashCode()
                        result = result * 37 + customParticipantId.hashCode()
                        result = result * 37 + presetId.hashCode()
                        result = result * 37 + displayPictureUrl.hashCode()
                        // Boolean hashes follow the JVM rule, 1231 for true and 1237 for false, so
                        // a waitlisted peer and one that is not waitlisted differ here even with
                        // all other fields equal.
                        result = result * 37 + waitlisted.hashCode()
                        result = result * 37 + flags.hashCode()
                        super.hashCode = result
                }
                return result
        }

        override fun toString(): String {
                val result = mutableListOf<String>()
                // The three identifier strings are always printed, even when empty, and each is
                // passed through sanitize.
                result += """peer_id=${sanitize(peer_id)}"""
                result += """user_id=${sanitize(user_id)}"""
                result += """display_name=${sanitize(display_name)}"""
                // The nullable fields appear only when set, and they are labelled with snake_case
                // names that differ from their property names.
                if (stageType != null) result += """stage_type=$stageType"""
                if (customParticipantId != null) result +=
                        """custom_participant_id=${sanitize(customParticipantId)}"""
                if (presetId != null) result += """preset_id=${sanitize(presetId)}"""
                if (displayPictureUrl != null) result +=
                        """display_picture_url=${sanitize(displayPictureUrl)}"""
                // waitlisted is printed whether true or false, unlike the wire form, which omits
                // false.
                result += """waitlisted=$waitlisted"""
                if (flags != null) result += """flags=$flags"""
                return result.joinToString(prefix = "Peer{", separator = ", ", postfix = "}")
        }

        companion object {
                @JvmField
                val ADAPTER: ProtoAdapter<Peer> = object : ProtoAdapter<Peer>(
                        FieldEncoding.LENGTH_DELIMITED,
                        Peer::class,
                        null,
                        Syntax.PROTO_3,
                        null
                ) {
                        override fun encodedSize(
                                value: Peer
                        ): Int {
                                // The size starts from the retained unknown bytes, which encode
                                // writes verbatim.
                                var size = value.unknownFields.size
                                // For example, peer_id "abc" adds one tag byte (field 1,
                                // length-delimited, value 10), one length byte and three data
                                // bytes, 5 in total, while an empty peer_id adds nothing.
                                if (value.peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
                                        value.peer_id)
                                if (value.user_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2,
                                        value.user_id)
                                if (value.display_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3,
                                        value.display_name)
                                // A null stage type adds 0. A set one is sized as a tag byte plus
                                // a varint of its enum number.
                                size += StageType.ADAPTER.encodedSizeWithTag(4,
                                        value.stageType)
                                size += ProtoAdapter.STRING.encodedSizeWithTag(5,
                                        value.customParticipantId)
                                size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.presetId)
                                size += ProtoAdapter.STRING.encodedSizeWithTag(7,
                                        value.displayPictureUrl)
                                // A true flag adds 2 bytes, tag byte 64 (field 8, varint) and
                                // value byte 1. A false flag adds nothing, matching the guard in
                                // encode.
                                if (value.waitlisted) size += ProtoAdapter.BOOL.encodedSizeWithTag(8, value.waitlisted)
                                // A nested flags message adds tag byte 74 (field 9,
                                // length-delimited), a length prefix and the nested message's own
                                // encoded size.
                                if (value.flags != null) size += PeerFlags.ADAPTER.encodedSizeWithTag(9, value.flags)
                                return size
                        }

                        // Writes tags 1 to 9 in ascending order and then the unknown bytes, using
                        // the same skip rules as encodedSize so that a parent's length prefix
                        // stays correct.
                        override fun encode(writer: ProtoWriter, `value`: Peer) {
                                if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer,
                                                1, value.peer_id)
                                if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2,
                                                value.user_id)
                                if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer,
                                                3, value.display_name)
                                // Wire's encodeWithTag writes nothing for a null value, so unset
                                // optional fields need no explicit check here.
                                StageType.ADAPTER.encodeWithTag(writer, 4, value.stageType)
                                ProtoAdapter.STRING.encodeWithTag(writer, 5,
                                                value.customParticipantId)
                                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.presetId)
                                ProtoAdapter.STRING.encodeWithTag(writer, 7,
                                                value.displayPictureUrl)
                                // This condition has no braces and guards only the single
                                // statement on the next line.
                                if (value.waitlisted)
                                ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.waitlisted)
                                if (value.flags != null) PeerFlags.ADAPTER.encodeWithTag(writer, 9, value.flags)
                                writer.writeBytes(value.unknownFields)
                        }

                        // Writes the same fields in descending order, with the unknown bytes
                        // first, because the reverse writer prepends. The final bytes match the
                        // forward encode.
                        override fun encode(writer: ReverseProtoWriter, `value`: Peer) {
                                writer.writeBytes(value.unknownFields)
                                if (value.flags != null) PeerFlags.ADAPTER.encodeWithTag(writer, 9, value.flags)
                                if (value.waitlisted) ProtoAdapter.BOOL.encodeWithTag(writer, 8,
                                        value.waitlisted)
                                ProtoAdapter.STRING.encodeWithTag(writer, 7,
                                                value.displayPictureUrl)
                                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.presetId)
                                ProtoAdapter.STRING.encodeWithTag(writer, 5,
                                                value.customParticipantId)
                                StageType.ADAPTER.encodeWithTag(writer, 4, value.stageType)
                                if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer,
                                        3, value.display_name)
                                if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2,
                                                value.user_id)
                                if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
                                                value.peer_id)
                        }

                        override fun decode(
                                reader: ProtoReader
                        ): Peer {
                                // The locals are camelCase versions of the property names and
                                // start at the constructor defaults, so fields missing from the
                                // input decode to the values of a default Peer.
                                var peerId: String = ""
                                var userId: String = ""
                                var displayName: String = ""
                                var stageType: StageType? = null
                                var customParticipantId: String? = null
                                var presetId: String? = null
                                var displayPictureUrl: String? = null
                                var waitlisted: Boolean = false
                                var flags: app.room.PeerFlags? = null
                                val unknownFields = reader.forEachTag { tag ->
                                        when (tag) {
                                                1 -> peerId = ProtoAdapter.STRING.decode(reader)
                                                2 -> userId = ProtoAdapter.STRING.decode(reader)
                                                3 -> displayName = ProtoAdapter.STRING.decode(reader)
                                                // A stage type number with no matching constant
                                                // throws, and it is caught here instead of failing
                                                // the whole decode.
                                                4 -> try {
                                                        stageType = StageType.ADAPTER.decode(reader)
                                                } catch (e: com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException) {
                                                        // The number is recorded as a varint unknown field
                                                        // under tag 4, so stageType stays null but
                                                        // re-encoding still emits the original value, placed
                                                        // after the known fields.
                                                        reader.addUnknownField(tag,
                                                                        FieldEncoding.VARINT,
                                                                        e.value.toLong())
                                                }
                                                5 -> customParticipantId = ProtoAdapter.STRING.decode(reader)
                                                6 -> presetId = ProtoAdapter.STRING.decode(reader)
                                                7 -> displayPictureUrl = ProtoAdapter.STRING.decode(reader)
                                                // Repeated occurrences of a scalar tag overwrite the
                                                // local, so the last value on the wire wins.
                                                8 -> waitlisted = ProtoAdapter.BOOL.decode(reader)
                                                // Each tag 9 occurrence decodes a fresh flags
                                                // message that replaces any earlier one, so separate
                                                // occurrences are not merged.
                                                9 -> flags = app.room.PeerFlags.ADAPTER.decode(reader)
                                                else -> reader.readUnknownField(tag)
                                        }
                                }
                                // The camelCase locals are mapped back onto the mixed-style
                                // constructor parameters, along with the unknown bytes collected
                                // by forEachTag.
                                return Peer(
                                                peer_id = peerId,
                                                user_id = userId,
                                                display_name = displayName,
                                                stageType = stageType,
                                                customParticipantId = customParticipantId,
                                                presetId = presetId,
                                                displayPictureUrl = displayPictureUrl,
                                                waitlisted = waitlisted,
                                                flags = flags,
                                                unknownFields = unknownFields
                                )
                        }

                        // Every field except flags is copied unchanged. flags goes through its
                        // adapter's redact when present, and the unknown bytes are emptied.
                        override fun redact(
                                value: Peer
                        ): Peer = Peer(
                                peer_id = value.peer_id,
                                user_id = value.user_id,
                                display_name = value.display_name,
                                stageType = value.stageType,
                                customParticipantId = value.customParticipantId,
                                presetId = value.presetId,
                                displayPictureUrl = value.displayPictureUrl,
                                waitlisted = value.waitlisted,
                                flags = value.flags?.let(PeerFlags.ADAPTER::redact),
                                unknownFields = ByteString.EMPTY
                        )
                }
        }
}
