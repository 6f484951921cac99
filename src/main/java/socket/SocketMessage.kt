/*
 * Wire message for the socket-service frame, with a hand-written proto3 adapter. Proto3 defaults
 * are not written: event 0 and an empty id are skipped, while payload is always handed to BYTES.
 * Unknown fields survive decoding and are written back on encode. Equality and hashing cover
 * event, id, payload and the unknown fields.
 */
package socket

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

/**
 * The frame of the socket service: every message travels as its event code (tag 1), its request
 * id (tag 2) and its encoded payload (tag 3).
 */
class SocketMessage(
    @JvmField
    val event: Int = 0,
    @JvmField
    val id: String = "",
    @JvmField
    val payload: ByteString? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<SocketMessage, Nothing>(ADAPTER, unknownFields) {
    /**
     * There is no builder type (Nothing), so messages are built only through the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SocketMessage) return false
        return unknownFields == other.unknownFields && event == other.event && id == other.id &&
            payload == other.payload
    }

    /**
     * The hash is cached in Message's hashCode field, with 0 meaning not yet computed; a message
     * whose hash really is 0 recomputes it on each call.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + event
            result = result * 37 + id.hashCode()
            // A null payload hashes to 0 through Kotlin's nullable hashCode.
            result = result * 37 + payload.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String = "SocketMessage{event=$event, id=$id, payload=$payload}"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<SocketMessage> = object : ProtoAdapter<SocketMessage>(
            FieldEncoding.LENGTH_DELIMITED, SocketMessage::class, null, Syntax.PROTO_3, null
        ) {
            // Must skip exactly the fields encode skips, or the length prefix written for this
            // message will not match its bytes.
            override fun encodedSize(value: SocketMessage): Int {
                var size = value.unknownFields.size
                if (value.event != 0) size += INT32.encodedSizeWithTag(1, value.event)
                if (value.id != "") size += STRING.encodedSizeWithTag(2, value.id)
                size += BYTES.encodedSizeWithTag(3, value.payload)
                return size
            }

            override fun encode(writer: ProtoWriter, value: SocketMessage) {
                if (value.event != 0) INT32.encodeWithTag(writer, 1, value.event)
                if (value.id != "") STRING.encodeWithTag(writer, 2, value.id)
                BYTES.encodeWithTag(writer, 3, value.payload)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills the buffer from the end, so fields come in reverse order:
            // the bytes still read tag 1, 2, 3, then unknown fields, as the forward encoder writes
            // them.
            override fun encode(writer: ReverseProtoWriter, value: SocketMessage) {
                writer.writeBytes(value.unknownFields)
                BYTES.encodeWithTag(writer, 3, value.payload)
                if (value.id != "") STRING.encodeWithTag(writer, 2, value.id)
                if (value.event != 0) INT32.encodeWithTag(writer, 1, value.event)
            }

            // Absent fields keep their proto3 defaults of 0, "" and null; a tag seen twice keeps
            // its last value.
            override fun decode(reader: ProtoReader): SocketMessage {
                var event = 0
                var id = ""
                var payload: ByteString? = null
                // forEachTag returns the bytes that readUnknownField collected for tags other than
                // 1 to 3.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> event = INT32.decode(reader)
                        2 -> id = STRING.decode(reader)
                        3 -> payload = BYTES.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return SocketMessage(event, id, payload, unknownFields)
            }

            // No field is marked redacted, so the message is returned as it is.
            override fun redact(value: SocketMessage): SocketMessage = value
        }
    }
}
