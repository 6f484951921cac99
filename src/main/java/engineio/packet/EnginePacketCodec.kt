/*
 * Converts Engine.IO packets to and from their text form, where the first character names the
 * packet type and the rest is its payload. Binary messages are the exception on the way out,
 * written with a 'b' prefix and a Base64 body.
 */
package engineio.packet

import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

@OptIn(ExperimentalEncodingApi::class)
internal object EnginePacketCodec {

    /**
     * One shared Error instance is returned for every null or empty input.
     */
    private val ERROR_PACKET = EnginePacket.Error()

    fun decode(encodedPacket: String?): EnginePacket {
        if (encodedPacket.isNullOrEmpty()) return ERROR_PACKET

        // Data after the type character, or null when nothing follows it
        val remainingData = encodedPacket.drop(1).takeIf { it.isNotEmpty() }
        // E.g. "2probe" becomes Ping("probe") and "2" becomes Ping(null); Open and binary packets
        // need a body because the non-null assertion throws without one, and an unknown type
        // character throws.
        return when (encodedPacket[0]) {
            '0' -> Json.decodeFromString<EnginePacket.Open>(remainingData!!)
            '1' -> EnginePacket.Close
            '2' -> EnginePacket.Ping(remainingData)
            '3' -> EnginePacket.Pong(remainingData)
            '4' -> EnginePacket.Message(remainingData)
            '5' -> EnginePacket.Upgrade
            '6' -> EnginePacket.Noop
            'b' -> {
                Base64.decode(remainingData!!).let(EnginePacket::BinaryMessage)
            }
            else -> error("Unknown Engine.IO packet type ${encodedPacket[0]}")
        }
    }

    fun encode(packet: EnginePacket): String {
        // Error has no wire form, so encoding one throws.
        val char = when (packet) {
            is EnginePacket.Open -> '0'
            is EnginePacket.Close -> '1'
            is EnginePacket.Ping -> '2'
            is EnginePacket.Pong -> '3'
            is EnginePacket.Message, is EnginePacket.BinaryMessage -> '4'
            is EnginePacket.Noop -> '6'
            is EnginePacket.Upgrade -> '5'
            is EnginePacket.Error -> error("No char type for error")
        }

        // BinaryMessage ignores its mapped '4' and is written as 'b' plus Base64; a null payload
        // writes only the type, e.g. Message(null) gives "4".
        return when (packet) {
            is EnginePacket.Message -> "$char${packet.payload.orEmpty()}"
            is EnginePacket.Ping -> "$char${packet.payload.orEmpty()}"
            is EnginePacket.Pong -> "$char${packet.payload.orEmpty()}"
            is EnginePacket.BinaryMessage -> "b${Base64.encode(packet.payload)}"
            else -> "$char"
        }
    }
}
