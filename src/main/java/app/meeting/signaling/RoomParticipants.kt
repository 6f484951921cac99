/*
 * Holds a peer id, a display name, an optional user id, a list of ProducerState messages and an
 * optional PeerRtpCapabilities, and converts them to and from protobuf bytes through the companion
 * ADAPTER. The adapter hands nested fields 2 and 5 to ProducerState.ADAPTER and
 * PeerRtpCapabilities.ADAPTER, so encoding and decoding recurse into those types. equals, hashCode
 * and toString also rely on those types' own implementations. Strings in fields 1 and 3 are
 * skipped when empty, fields 4 and 5 are written only when non-null, and field 2 is written once
 * per list element. Unknown tags are kept in unknownFields and written back after the known
 * fields.
 */
package app.meeting.signaling

import com.squareup.wire.internal.sanitize
import com.squareup.wire.internal.immutableCopyOf
import okio.ByteString
import rtc.messages.PeerRtpCapabilities
import rtc.messages.ProducerState
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

/**
 * Every parameter has a default, so the no-argument form equals what decode returns for zero input
 * bytes.
 */
class RoomParticipants(
    peer_id: String = "",
    producer_states: List<ProducerState> = emptyList(),
    display_name: String = "",
    userId: String? = null,
    capabilities: PeerRtpCapabilities? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<RoomParticipants, Nothing>(
    ADAPTER,
    unknownFields
) {
    @JvmField
    val peerId: String = peer_id

    /**
     * Proto field 2. Each element is a nested ProducerState written as its own tag-2 entry, in
     * list order.
     */
    @JvmField
    val producerStates: List<ProducerState> = immutableCopyOf("producer_states", producer_states)

    @JvmField
    val displayName: String = display_name

    /**
     * Proto field 4. Null means absent, and an empty but non-null string is still written, unlike
     * displayName.
     */
    @JvmField
    val userId: String? = userId

    /**
     * Proto field 5 is a nested message, and null means it is not encoded at all.
     */
    @JvmField
    val capabilities: PeerRtpCapabilities? = capabilities

    /**
     * Always throws. Build changed copies through the constructor instead.
     */
    override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RoomParticipants) return false
        // Retained unknown bytes are compared first, so equal known fields alone do not make two
        // messages equal.
        if (unknownFields != other.unknownFields) return false
        return peerId == other.peerId
        && producerStates == other.producerStates
        && displayName == other.displayName
        && userId == other.userId
        && capabilities == other.capabilities
    }

    /**
     * The hash is cached in super.hashCode, with 0 meaning not yet computed. A null userId or
     * capabilities contributes 0, the list and capabilities hash through their own hashCode, and
     * each step multiplies the running value by 37 before adding the next field.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + peerId.hashCode()
            result = result * 37 + producerStates.hashCode()
            result = result * 37 + displayName.hashCode()
            result = result * 37 + userId.hashCode()
            result = result * 37 + capabilities.hashCode()
            super.hashCode = result
        }
        return result
    }

    /**
     * Fields 1 and 3 are printed even when empty. The list appears only when non-empty, and userId
     * and capabilities only when non-null.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """peer_id=${sanitize(peerId)}"""
        // The state list and capabilities print through their own toString. userId and the strings
        // go through sanitize.
        if (producerStates.isNotEmpty()) result += """producer_states=$producerStates"""
        result += """display_name=${sanitize(displayName)}"""
        userId?.let { result += """user_id=${sanitize(it)}""" }
        capabilities?.let { result += """capabilities=$it""" }
        return result.joinToString(prefix = "RoomParticipants{", separator = ", ", postfix = "}")
    }

    companion object {
        /**
         * One stateless adapter serves every instance and is a static field for Java callers.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<RoomParticipants> = object : ProtoAdapter<RoomParticipants>(
            FieldEncoding.LENGTH_DELIMITED,
            RoomParticipants::class,
            null,
            Syntax.PROTO_3,
            null
        ) {
            override fun encodedSize(value: RoomParticipants): Int {
                var size = value.unknownFields.size
                if (value.peerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peerId)
                // An empty list adds 0, as does a null userId or capabilities below. Each nested
                // entry costs its key byte, its length varint and its own encodedSize.
                size += ProducerState.ADAPTER.asRepeated().encodedSizeWithTag(2, value.producerStates)
                if (value.displayName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.displayName)
                size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.userId)
                size += PeerRtpCapabilities.ADAPTER.encodedSizeWithTag(5, value.capabilities)
                return size
            }

            override fun encode(writer: ProtoWriter, value: RoomParticipants) {
                if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peerId)
                ProducerState.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.producerStates)
                if (value.displayName != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.displayName)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.userId)
                PeerRtpCapabilities.ADAPTER.encodeWithTag(writer, 5, value.capabilities)
                // Unknown bytes go after all known fields, whatever their position in the original
                // input.
                writer.writeBytes(value.unknownFields)
            }

            // This writes unknownFields first, then fields 5 down to 1, the reverse of encode(ProtoWriter). Keep the two
            // orders mirrored.
            override fun encode(writer: ReverseProtoWriter, value: RoomParticipants) {
                writer.writeBytes(value.unknownFields)
                PeerRtpCapabilities.ADAPTER.encodeWithTag(writer, 5, value.capabilities)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.userId)
                if (value.displayName != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.displayName)
                ProducerState.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.producerStates)
                if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peerId)
            }

            override fun decode(reader: ProtoReader): RoomParticipants {
                // The locals start at the constructor's defaults, so absent fields keep those
                // values.
                var peerId: String = ""
                val producerStates = mutableListOf<ProducerState>()
                var displayName: String = ""
                var userId: String? = null
                var capabilities: PeerRtpCapabilities? = null
                val token = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    // -1 marks the end of the message
                    if (tag == -1) break
                    when (tag) {
                        1 -> peerId = ProtoAdapter.STRING.decode(reader)
                        // Each tag-2 entry is decoded in full by ProducerState.ADAPTER and
                        // appended, so entries accumulate in arrival order. Tags 1, 3, 4 and 5
                        // overwrite, keeping the last value read, including for the nested
                        // capabilities.
                        2 -> producerStates.add(ProducerState.ADAPTER.decode(reader))
                        3 -> displayName = ProtoAdapter.STRING.decode(reader)
                        4 -> userId = ProtoAdapter.STRING.decode(reader)
                        5 -> capabilities = PeerRtpCapabilities.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // Unrecognised tags passed to reader.readUnknownField are gathered here, so re-encoding keeps
                // them.
                val unknownFields = reader.endMessageAndGetUnknownFields(token)
                // The mutable producerStates list goes to the constructor, which stores it through
                // immutableCopyOf.
                return RoomParticipants(
                    peer_id = peerId,
                    producer_states = producerStates,
                    display_name = displayName,
                    userId = userId,
                    capabilities = capabilities,
                    unknownFields = unknownFields
                )
            }

            // Returns the message unchanged, so the nested ProducerState entries and capabilities
            // are not redacted either.
            override fun redact(value: RoomParticipants): RoomParticipants = value
        }
    }
}
