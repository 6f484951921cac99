package app.meeting.signaling

import g7.a_2
import okio.ByteString
import rtc.messages.PeerRtpCapabilities
import rtc.messages.ProducerState
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.j_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

/**
 * Field 1 peer id, field 2 repeated producer states, field 3 display name, field 4 nullable user
 * id, field 5 nullable nested capabilities. An empty input gives "", an empty list, "" and two
 * nulls.
 */
class RoomParticipants(
    peer_id: String = "",
    producer_states: List<ProducerState> = emptyList(),
    display_name: String = "",
    userId: String? = null,
    capabilities: PeerRtpCapabilities? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : j_2<RoomParticipants, Nothing>(
    ADAPTER,
    unknownFields
) {
    @JvmField
    val peerId: String = peer_id

    @JvmField
    val producerStates: List<ProducerState> = a_2.I("producer_states", producer_states)

    @JvmField
    val displayName: String = display_name

    @JvmField
    val userId: String? = userId

    @JvmField
    val capabilities: PeerRtpCapabilities? = capabilities

    /**
     * Unknown fields are compared before the known ones. The list comparison is order-sensitive,
     * so the same states in another order are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RoomParticipants) return false
        if (b() != other.b()) return false
        return peerId == other.peerId
        && producerStates == other.producerStates
        && displayName == other.displayName
        && userId == other.userId
        && capabilities == other.capabilities
    }

    /**
     * A cached value of 0 means "not computed", so a hash of 0 is rebuilt on each call. A null
     * userId or capabilities adds 0.
     */
    override fun hashCode(): Int {
        var result = super.c
        if (result == 0) {
            result = b().hashCode()
            result = result * 37 + peerId.hashCode()
            result = result * 37 + producerStates.hashCode()
            result = result * 37 + displayName.hashCode()
            result = result * 37 + userId.hashCode()
            result = result * 37 + capabilities.hashCode()
            super.c = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """peer_id=${a_2.M(peerId)}"""
        // The state list and capabilities print through their own toString. userId and the strings
        // go through a_2.M.
        if (producerStates.isNotEmpty()) result += """producer_states=$producerStates"""
        result += """display_name=${a_2.M(displayName)}"""
        userId?.let { result += """user_id=${a_2.M(it)}""" }
        capabilities?.let { result += """capabilities=$it""" }
        return result.joinToString(prefix = "RoomParticipants{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: m_2<RoomParticipants> = object : m_2<RoomParticipants>(
            3,
            RoomParticipants::class,
            2,
            null
        ) {
            override fun i(value: RoomParticipants): Int {
                var size = value.b().size
                if (value.peerId != "") size += m_2.p.j(1, value.peerId)
                size += ProducerState.ADAPTER.a().j(2, value.producerStates)
                if (value.displayName != "") size += m_2.p.j(3, value.displayName)
                size += m_2.p.j(4, value.userId)
                size += PeerRtpCapabilities.ADAPTER.encodedSizeWithTag(5, value.capabilities)
                return size
            }

            override fun d(writer: j0_2, value: RoomParticipants) {
                if (value.peerId != "") m_2.p.g(writer, 1, value.peerId)
                ProducerState.ADAPTER.a().g(writer, 2, value.producerStates)
                if (value.displayName != "") m_2.p.g(writer, 3, value.displayName)
                m_2.p.g(writer, 4, value.userId)
                PeerRtpCapabilities.ADAPTER.encodeWithTag(writer.writer, 5, value.capabilities)
                writer.a(value.b())
            }

            // This writes b() first, then fields 5 down to 1, the reverse of d. Keep the two
            // orders mirrored.
            override fun e(writer: l0_2, value: RoomParticipants) {
                writer.d(value.b())
                PeerRtpCapabilities.ADAPTER.encodeWithTag(writer.writer, 5, value.capabilities)
                m_2.p.h(writer, 4, value.userId)
                if (value.displayName != "") m_2.p.h(writer, 3, value.displayName)
                ProducerState.ADAPTER.a().h(writer, 2, value.producerStates)
                if (value.peerId != "") m_2.p.h(writer, 1, value.peerId)
            }

            override fun b(reader: i0_2): RoomParticipants {
                var peerId: String = ""
                val producerStates = mutableListOf<ProducerState>()
                var displayName: String = ""
                var userId: String? = null
                var capabilities: PeerRtpCapabilities? = null
                val token = reader.d()
                while (true) {
                    val tag = reader.g()
                    // -1 marks the end of the message
                    if (tag == -1) break
                    when (tag) {
                        1 -> peerId = m_2.p.b(reader)
                        // Each tag-2 occurrence decodes as its own element, appended in arrival
                        // order.
                        2 -> producerStates.add(ProducerState.ADAPTER.b(reader))
                        3 -> displayName = m_2.p.b(reader)
                        4 -> userId = m_2.p.b(reader)
                        // A later tag 5 replaces the earlier capabilities whole. Nothing is merged
                        // here.
                        5 -> capabilities = PeerRtpCapabilities.ADAPTER.decode(reader.reader)
                        else -> reader.j(tag)
                    }
                }
                // Unrecognised tags passed to reader.j are gathered here, so re-encoding keeps
                // them.
                val unknownFields = reader.e(token)
                return RoomParticipants(
                    peer_id = peerId,
                    producer_states = producerStates,
                    display_name = displayName,
                    userId = userId,
                    capabilities = capabilities,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
