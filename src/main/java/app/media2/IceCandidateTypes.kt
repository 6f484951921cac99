package app.media2

import kotlinx.serialization.Serializable

/** The transport protocol of an ICE candidate. */
@Serializable
enum class Protocol {
    udp, tcp;

    companion object {
        val byValue: Map<String, Protocol> = entries.associateBy { it.name }
    }
}

/** The type of an ICE candidate, as written after "typ" in SDP. */
@Serializable
enum class IceCandidateType {
    host, srflx, prflx, relay;

    companion object {
        val byType: Map<String, IceCandidateType> = entries.associateBy { it.name }
    }
}

/** The TCP type of a TCP ICE candidate. */
@Serializable
enum class TcpType {
    active, passive, so;

    companion object {
        val byTcpType: Map<String, TcpType> = entries.associateBy { it.name }
    }
}
