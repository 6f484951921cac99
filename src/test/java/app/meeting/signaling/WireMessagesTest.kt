/*
 * Checks that the message adapters encode and decode nested, repeated and enum fields, and keep an
 * unknown field through a round trip. Each test builds a message, encodes it with its type's
 * ADAPTER and appends an unknown field with withUnknownField. It then decodes the bytes and checks
 * the fields. Last, it re-encodes the decoded value and requires the result to match the input
 * byte for byte.
 */
package app.meeting.signaling

import app.room.Peer
import app.room.PeerFlags
import app.room.RoomPeersInfoResponse
import app.room.StageType
import okio.Buffer
import okio.ByteString
import org.junit.Assert.assertEquals
import org.junit.Test
import rtc.messages.Codec
import rtc.messages.MediaKind
import rtc.messages.PeerRtpCapabilities
import rtc.messages.ProducerState
import rtc.messages.RtpCapabilities
import rtc.messages.RtpCapability

class WireMessagesTest {
    /** Appends field 15 (varint 7), which no message here knows, to [bytes]. */
    private fun withUnknownField(bytes: ByteArray): ByteArray =
        Buffer().write(bytes).writeByte(15 shl 3).writeByte(7).readByteArray()

    @Test
    fun obfuscatedMessageRoundTripsWithNestedRepeatedEnumAndUnknownFields() {
        val caps = PeerRtpCapabilities(
            sender = RtpCapabilities(audio = RtpCapability(codecs = listOf(Codec(mime_type = "audio/opus")))),
        )
        val message = RoomParticipants(
            peer_id = "p1",
            producer_states = listOf(
                ProducerState(producerId = "a", kind = MediaKind.AUDIO),
                ProducerState(producerId = "v", kind = MediaKind.VIDEO, pause = true),
            ),
            display_name = "Ann",
            userId = "u1",
            capabilities = caps,
        )
        // The unknown field is added after encoding, so the decoder must skip it for the checked
        // fields yet keep it for the byte comparison.
        val bytes = withUnknownField(RoomParticipants.ADAPTER.encode(message))

        val decoded = RoomParticipants.ADAPTER.decode(bytes)

        // Both the order of the repeated field and the enum values must survive decoding.
        assertEquals(listOf(MediaKind.AUDIO, MediaKind.VIDEO), decoded.producerStates.map { it.kind })
        assertEquals("audio/opus", decoded.capabilities!!.sender!!.audio!!.codecs.single().mime_type)
        assertEquals(message.peerId, decoded.peerId)
        // Equal bytes, trailing unknown field included, show that the decoded message kept the
        // unknown field and writes it back after the known ones.
        assertEquals(ByteString.of(*bytes), RoomParticipants.ADAPTER.encodeByteString(decoded))
    }

    @Test
    fun semiStyleMessageRoundTripsInsideRepeatedField() {
        val peer = Peer(
            peer_id = "p2",
            display_name = "Bob",
            stageType = StageType.STAGE_TYPE_REQUESTED_STAGE,
            flags = PeerFlags(presetName = "host", hiddenParticipant = true),
        )
        val bytes = withUnknownField(RoomPeersInfoResponse.ADAPTER.encode(RoomPeersInfoResponse(listOf(peer), ByteString.EMPTY)))

        val decoded = RoomPeersInfoResponse.ADAPTER.decode(bytes)

        // The unknown field sits on the outer response, not on the Peer, so the decoded Peer must
        // equal the original in every field, nested PeerFlags included.
        assertEquals(peer, decoded.peers.single())
        assertEquals(StageType.STAGE_TYPE_REQUESTED_STAGE, decoded.peers.single().stageType)
        assertEquals(ByteString.of(*bytes), RoomPeersInfoResponse.ADAPTER.encodeByteString(decoded))
    }
}
