/*
 * Serializes Direction as a bare string: decoding passes the text through Direction.fromString,
 * and encoding writes the keyword stored in Direction.names.
 */
package media.rtp

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object InlineStringSerializer : KSerializer<Direction> {
    override val descriptor: SerialDescriptor = String.serializer().descriptor

    override fun deserialize(input: Decoder): Direction {
        return Direction.fromString(input.decodeString())
    }

    override fun serialize(output: Encoder, obj: Direction) {
        // Every constant has a names entry, so requireNotNull throws only for a constant left out
        // of that map.
        output.encodeString(requireNotNull(Direction.names[obj]))
    }

}
