/*
 * Encodes an event kind as its lowercase enum name and decodes by uppercasing the incoming string
 * before the enum lookup.
 */
package callstats.events

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object EventKindSerializer : KSerializer<EventKind> {
    override val descriptor = PrimitiveSerialDescriptor("event", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): EventKind {
        // valueOf throws IllegalArgumentException when no constant matches the uppercased text.
        return EventKind.valueOf(decoder.decodeString().uppercase())
    }

    override fun serialize(encoder: Encoder, value: EventKind) {
        encoder.encodeString(value.name.lowercase())
    }
}
