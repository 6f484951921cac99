package app.meeting.signaling

import g7.a_2
import okio.ByteString
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * Fields 1–5 fall back to ""/false when absent. isRecording and recorderParticipantId are
 * nullable, so "never sent" stays distinct from false or "". pinned_peer_ids holds zero or more
 * entries.
 */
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
) : j_2<GetRoomStateResponse, Nothing>(
    ADAPTER,
    unknownFields
) {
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

    @JvmField
    val isRecording: Boolean? = isRecording

    @JvmField
    val recorderParticipantId: String? = recorderParticipantId

    @JvmField
    val pinnedPeerIds: List<String> = a_2.I("pinned_peer_ids", pinned_peer_ids)

    /**
     * Unknown fields are compared first. Two responses with identical known fields but different
     * unknown fields are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is GetRoomStateResponse) return false
        if (b() != other.b()) return false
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
     * super.c caches the hash, with 0 meaning "not computed", so a genuine 0 is recomputed each
     * time. Null isRecording or recorderParticipantId contributes 0 through Kotlin's nullable
     * hashCode.
     */
    override fun hashCode(): Int {
        var result = super.c
        if (result == 0) {
            result = b().hashCode()
            result = result * 37 + displayTitle.hashCode()
            result = result * 37 + lockedMode.hashCode()
            result = result * 37 + roomUuid.hashCode()
            result = result * 37 + roomName.hashCode()
            result = result * 37 + currentPeerId.hashCode()
            result = result * 37 + isRecording.hashCode()
            result = result * 37 + recorderParticipantId.hashCode()
            result = result * 37 + pinnedPeerIds.hashCode()
            super.c = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """display_title=${a_2.M(displayTitle)}"""
        result += """locked_mode=$lockedMode"""
        result += """room_uuid=${a_2.M(roomUuid)}"""
        result += """room_name=${a_2.M(roomName)}"""
        result += """current_peer_id=${a_2.M(currentPeerId)}"""
        // Null fields and an empty pin list are left out of the text. Fields 1–5 are always
        // printed, even when "" or false.
        isRecording?.let { result += """is_recording=$it""" }
        recorderParticipantId?.let { result += """recorder_participant_id=${a_2.M(it)}""" }
        if (pinnedPeerIds.isNotEmpty()) result += """pinned_peer_ids=${a_2.M(pinnedPeerIds)}"""
        return result.joinToString(prefix = "GetRoomStateResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: m_2<GetRoomStateResponse> = object : m_2<GetRoomStateResponse>(
            3,
            GetRoomStateResponse::class,
            2,
            null
        ) {
            override fun i(value: GetRoomStateResponse): Int {
                var size = value.b().size
                if (value.displayTitle != "") size += m_2.p.j(1, value.displayTitle)
                if (value.lockedMode != false) size += m_2.f.j(2, value.lockedMode)
                if (value.roomUuid != "") size += m_2.p.j(3, value.roomUuid)
                if (value.roomName != "") size += m_2.p.j(4, value.roomName)
                if (value.currentPeerId != "") size += m_2.p.j(5, value.currentPeerId)
                // Fields 6–8 have no default check here, unlike 1–5. i, d and e must keep treating
                // them the same way so the size matches what d writes.
                size += m_2.f.j(6, value.isRecording)
                size += m_2.p.j(7, value.recorderParticipantId)
                size += m_2.p.a().j(8, value.pinnedPeerIds)
                return size
            }

            override fun d(writer: j0_2, value: GetRoomStateResponse) {
                if (value.displayTitle != "") m_2.p.g(writer, 1, value.displayTitle)
                if (value.lockedMode != false) m_2.f.g(writer, 2, value.lockedMode)
                if (value.roomUuid != "") m_2.p.g(writer, 3, value.roomUuid)
                if (value.roomName != "") m_2.p.g(writer, 4, value.roomName)
                if (value.currentPeerId != "") m_2.p.g(writer, 5, value.currentPeerId)
                m_2.f.g(writer, 6, value.isRecording)
                m_2.p.g(writer, 7, value.recorderParticipantId)
                m_2.p.a().g(writer, 8, value.pinnedPeerIds)
                writer.a(value.b())
            }

            // This writes b() first, then fields 8 down to 1, the exact reverse of d. New fields
            // must keep this mirror.
            override fun e(writer: l0_2, value: GetRoomStateResponse) {
                writer.d(value.b())
                m_2.p.a().h(writer, 8, value.pinnedPeerIds)
                m_2.p.h(writer, 7, value.recorderParticipantId)
                m_2.f.h(writer, 6, value.isRecording)
                if (value.currentPeerId != "") m_2.p.h(writer, 5, value.currentPeerId)
                if (value.roomName != "") m_2.p.h(writer, 4, value.roomName)
                if (value.roomUuid != "") m_2.p.h(writer, 3, value.roomUuid)
                if (value.lockedMode != false) m_2.f.h(writer, 2, value.lockedMode)
                if (value.displayTitle != "") m_2.p.h(writer, 1, value.displayTitle)
            }

            override fun b(reader: i0_2): GetRoomStateResponse {
                var displayTitle: String = ""
                var lockedMode: Boolean = false
                var roomUuid: String = ""
                var roomName: String = ""
                var currentPeerId: String = ""
                var isRecording: Boolean? = null
                var recorderParticipantId: String? = null
                // Every tag-8 occurrence is appended in arrival order, and duplicate ids are kept.
                val pinnedPeerIds = mutableListOf<String>()
                val token = reader.d()
                while (true) {
                    val tag = reader.g()
                    // -1 marks the end of the message
                    if (tag == -1) break
                    when (tag) {
                        1 -> displayTitle = m_2.p.b(reader)
                        2 -> lockedMode = m_2.f.b(reader)
                        3 -> roomUuid = m_2.p.b(reader)
                        4 -> roomName = m_2.p.b(reader)
                        5 -> currentPeerId = m_2.p.b(reader)
                        // Once tag 6 or 7 is seen, the value stays non-null. A later occurrence of
                        // the same tag replaces the earlier one.
                        6 -> isRecording = m_2.f.b(reader)
                        7 -> recorderParticipantId = m_2.p.b(reader)
                        8 -> pinnedPeerIds.add(m_2.p.b(reader))
                        else -> reader.j(tag)
                    }
                }
                // Tags skipped through reader.j since the token was taken are collected here, so
                // they are written again on encode.
                val unknownFields = reader.e(token)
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
        }
    }
}
