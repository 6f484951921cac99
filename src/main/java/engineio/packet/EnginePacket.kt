package engineio.packet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Engine.IO packet.
 *
 * Serialized polymorphically over its subclasses.
 * */
@Serializable
@SerialName("io.evbenor.socketio.engine.EnginePacket")
sealed class EnginePacket {

    /**
     * Handshake packet carrying the session id, the available transport upgrades,
     * the ping interval and timeout, and an optional maximum payload size.
     * */
    @Serializable
    @SerialName("io.evbenor.socketio.engine.EnginePacket.Open")
    data class Open(
        @SerialName("sid") val sid: String,
        @SerialName("upgrades") val upgrades: List<String>,
        @SerialName("pingInterval") val pingInterval: Long,
        @SerialName("pingTimeout") val pingTimeout: Long,
        @SerialName("maxPayload") val maxPayload: Long? = null
    ) : EnginePacket()

    /**
     * Close packet, without payload.
     * */
    @Serializable
    @SerialName("io.evbenor.socketio.engine.EnginePacket.Close")
    data object Close : EnginePacket()

    /**
     * Ping packet with an optional String payload.
     * */
    @Serializable
    @SerialName("io.evbenor.socketio.engine.EnginePacket.Ping")
    data class Ping(@SerialName("payload") val payload: String? = null) : EnginePacket()

    /**
     * Pong packet with an optional String payload.
     * */
    @Serializable
    @SerialName("io.evbenor.socketio.engine.EnginePacket.Pong")
    data class Pong(@SerialName("payload") val payload: String? = null) : EnginePacket()

    /**
     * Message packet with an optional String payload.
     * */
    @Serializable
    @SerialName("io.evbenor.socketio.engine.EnginePacket.Message")
    data class Message(@SerialName("payload") val payload: String? = null) : EnginePacket()

    /**
     * Upgrade packet, without payload.
     * */
    @Serializable
    @SerialName("io.evbenor.socketio.engine.EnginePacket.Upgrade")
    data object Upgrade : EnginePacket()

    /**
     * Noop packet, without payload.
     * */
    @Serializable
    @SerialName("io.evbenor.socketio.engine.EnginePacket.Noop")
    data object Noop : EnginePacket()

    /**
     * Packet carrying a binary payload.
     * */
    @Serializable
    @SerialName("io.evbenor.socketio.engine.EnginePacket.BinaryMessage")
    class BinaryMessage(@SerialName("payload") val payload: ByteArray) : EnginePacket() {
        /**
         * Arrays print only their type and identity hash by default, so the bytes are listed
         * instead; a payload of bytes 1 and 2 prints "BinaryMessage(payload=[1, 2])".
         */
        override fun toString(): String = "BinaryMessage(payload=${payload.contentToString()})"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BinaryMessage) return false

            // Payloads are compared by reference.
            if (payload != other.payload) return false

            return true
        }

        /**
         * Hashing by content keeps the equals/hashCode contract: packets sharing one array are
         * equal and hash alike, while packets with distinct arrays of equal content hash alike but
         * are not equal.
         */
        override fun hashCode(): Int = payload.contentHashCode()
    }

    /**
     * Error packet with a String payload describing the error.
     * */
    @Serializable
    @SerialName("io.evbenor.socketio.engine.EnginePacket.Error")
    class Error(val payload: String) : EnginePacket() {

        /**
         * Creates an error packet with the "parser error" payload.
         */
        constructor() : this("parser error")

        /**
         * Error is not a data class, so value semantics over payload are written out by hand here
         * and below.
         */
        override fun toString(): String = "Error(payload=$payload)"

        /**
         * Equality rests on payload alone, so Error() equals Error("parser error").
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Error) return false

            if (payload != other.payload) return false

            return true
        }

        /**
         * Uses only payload, matching equals.
         */
        override fun hashCode(): Int = payload.hashCode()
    }
}
