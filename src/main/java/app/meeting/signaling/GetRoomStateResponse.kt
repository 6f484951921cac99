/*
 * Holds one room-state message and converts it to and from protobuf bytes through the companion
 * ADAPTER, which the constructor hands to Message. decode reads tags into local defaults and then
 * builds the object through the constructor. encodedSize and the two encode methods walk the same
 * eight fields: they skip fields 1–5 when those hold their proto3 defaults, and null or empty
 * fields 6–8 add nothing. Tags the adapter does not know are kept in unknownFields, take part in
 * equals and hashCode, and are written back on encode. Instances are immutable and have no
 * builder.
 */
package app.meeting.signaling

import com.squareup.wire.internal.sanitize
import com.squareup.wire.internal.immutableCopyOf
import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

class GetRoomStateResponse(
    display_title: String = "",
    lockedMode: Boolean = false,
    room_uuid: String = "",
    room_name: String = "",
    current_peer_id: String = "",
    isRecording: Boolean? = null,
    recorderParticipantId: String? = null,
    pinned_peer_ids: List<String> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetRoomStateResponse, Nothing>(
    ADAPTER,
    unknownFields
) {
    /**
     * Proto field 1. An empty string counts as absent, so the adapter neither sizes nor writes it.
     */
    @JvmField
    val displayTitle: String = display_title

    @JvmField
    val lockedMode: Boolean = lockedMode

    @JvmField
    val roomUuid: String = room_uuid

    @JvmField
    val roomName: String = room_name

    @JvmField
    val currentPeerId: String = current_peer_id

    /**
     * Proto field 6. Null means not present, but a non-null false is still encoded, unlike
     * lockedMode where false is skipped, so presence survives a round trip.
     */
    @JvmField
    val isRecording: Boolean? = isRecording

    /**
     * Proto field 7. It follows the same null-means-absent rule as isRecording, so an empty but
     * non-null string is still written.
     */
    @JvmField
    val recorderParticipantId: String? = recorderParticipantId

    /**
     * Proto field 8 is written as one tagged string per element in list order. Duplicates stay as
     * separate entries.
     */
    @JvmField
    val pinnedPeerIds: List<String> = immutableCopyOf("pinned_peer_ids", pinned_peer_ids)

    /**
     * Always throws. To change a value, build a new instance through the constructor with named
     * arguments.
     */
    override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is GetRoomStateResponse) return false
        // Unknown fields are compared first, so two messages with equal known fields but different
        // retained unknown bytes are not equal.
        if (unknownFields != other.unknownFields) return false
        return displayTitle == other.displayTitle
        && lockedMode == other.lockedMode
        && roomUuid == other.roomUuid
        && roomName == other.roomName
        && currentPeerId == other.currentPeerId
        && isRecording == other.isRecording
        && recorderParticipantId == other.recorderParticipantId
        && pinnedPeerIds == other.pinnedPeerIds
    }

    /**
     * super.hashCode caches the hash, with 0 meaning "not computed", so a genuine 0 is recomputed each
     * time. Null isRecording or recorderParticipantId contributes 0 through Kotlin's nullable
     * hashCode.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + displayTitle.hashCode()
            result = result * 37 + lockedMode.hashCode()
            result = result * 37 + roomUuid.hashCode()
            result = result * 37 + roomName.hashCode()
            result = result * 37 + currentPeerId.hashCode()
            result = result * 37 + isRecording.hashCode()
            result = result * 37 + recorderParticipantId.hashCode()
            result = result * 37 + pinnedPeerIds.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Fields 1–5 are always printed, even at their defaults. Fields 6–8 appear only when
        // non-null or non-empty.
        result += """display_title=${sanitize(displayTitle)}"""
        result += """locked_mode=$lockedMode"""
        result += """room_uuid=${sanitize(roomUuid)}"""
        result += """room_name=${sanitize(roomName)}"""
        result += """current_peer_id=${sanitize(currentPeerId)}"""
        isRecording?.let { result += """is_recording=$it""" }
        recorderParticipantId?.let { result += """recorder_participant_id=${sanitize(it)}""" }
        if (pinnedPeerIds.isNotEmpty()) result += """pinned_peer_ids=${sanitize(pinnedPeerIds)}"""
        return result.joinToString(prefix = "GetRoomStateResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<GetRoomStateResponse> = object : ProtoAdapter<GetRoomStateResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            GetRoomStateResponse::class,
            null,
            Syntax.PROTO_3,
            null
        ) {
            // Worked example: displayTitle "abc" with isRecording false and nothing else set.
            // Field 1 costs 5 bytes (one key byte, one length byte, three characters) and field 6
            // costs 2 (key byte and value byte), for 7 in total. A null isRecording would add 0.
            override fun encodedSize(value: GetRoomStateResponse): Int {
                var size = value.unknownFields.size
                if (value.displayTitle != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.displayTitle)
                if (value.lockedMode != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.lockedMode)
                if (value.roomUuid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.roomUuid)
                if (value.roomName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.roomName)
                if (value.currentPeerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.currentPeerId)
                // Fields 6–8 have no default check here, unlike 1–5. encodedSize and both encode methods must keep treating
                // them the same way so the size matches what encode(ProtoWriter) writes.
                size += ProtoAdapter.BOOL.encodedSizeWithTag(6, value.isRecording)
                size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.recorderParticipantId)
                size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(8, value.pinnedPeerIds)
                return size
            }

            override fun encode(writer: ProtoWriter, value: GetRoomStateResponse) {
                if (value.displayTitle != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.displayTitle)
                if (value.lockedMode != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.lockedMode)
                if (value.roomUuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.roomUuid)
                if (value.roomName != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.roomName)
                if (value.currentPeerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.currentPeerId)
                ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.isRecording)
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.recorderParticipantId)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 8, value.pinnedPeerIds)
                // Retained unknown bytes are appended after all known fields, so their original
                // position among the known tags is not kept.
                writer.writeBytes(value.unknownFields)
            }

            // This writes unknownFields first, then fields 8 down to 1, the exact reverse of encode(ProtoWriter). New fields
            // must keep this mirror.
            override fun encode(writer: ReverseProtoWriter, value: GetRoomStateResponse) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 8, value.pinnedPeerIds)
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.recorderParticipantId)
                ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.isRecording)
                if (value.currentPeerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.currentPeerId)
                if (value.roomName != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.roomName)
                if (value.roomUuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.roomUuid)
                if (value.lockedMode != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.lockedMode)
                if (value.displayTitle != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.displayTitle)
            }

            override fun decode(reader: ProtoReader): GetRoomStateResponse {
                // The locals start at the constructor's defaults, so a field missing from the
                // input keeps that value.
                var displayTitle: String = ""
                var lockedMode: Boolean = false
                var roomUuid: String = ""
                var roomName: String = ""
                var currentPeerId: String = ""
                var isRecording: Boolean? = null
                var recorderParticipantId: String? = null
                val pinnedPeerIds = mutableListOf<String>()
                val token = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    // -1 marks the end of the message
                    if (tag == -1) break
                    when (tag) {
                        // When a scalar tag repeats, each read overwrites its local, so the last
                        // occurrence wins. Tag 8 instead appends, keeping every value in arrival
                        // order.
                        1 -> displayTitle = ProtoAdapter.STRING.decode(reader)
                        2 -> lockedMode = ProtoAdapter.BOOL.decode(reader)
                        3 -> roomUuid = ProtoAdapter.STRING.decode(reader)
                        4 -> roomName = ProtoAdapter.STRING.decode(reader)
                        5 -> currentPeerId = ProtoAdapter.STRING.decode(reader)
                        6 -> isRecording = ProtoAdapter.BOOL.decode(reader)
                        7 -> recorderParticipantId = ProtoAdapter.STRING.decode(reader)
                        8 -> pinnedPeerIds.add(ProtoAdapter.STRING.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                // Tags skipped through reader.readUnknownField since the token was taken are collected here, so
                // they are written again on encode.
                val unknownFields = reader.endMessageAndGetUnknownFields(token)
                // The mutable pinnedPeerIds list is handed to the constructor, which stores it
                // through immutableCopyOf.
                return GetRoomStateResponse(
                    display_title = displayTitle,
                    lockedMode = lockedMode,
                    room_uuid = roomUuid,
                    room_name = roomName,
                    current_peer_id = currentPeerId,
                    isRecording = isRecording,
                    recorderParticipantId = recorderParticipantId,
                    pinned_peer_ids = pinnedPeerIds,
                    unknownFields = unknownFields
                )
            }

            // Returns the message unchanged, so redaction through this adapter removes nothing.
            override fun redact(value: GetRoomStateResponse): GetRoomStateResponse = value
        }
    }
}
