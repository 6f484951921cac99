/*
 * Writes MediaKind as a plain JSON string and reads it back through MediaKind's own string
 * conversions; the descriptor is String's, so formats treat the value as a primitive string.
 */
package media.rtp

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object KindSerializer: KSerializer<MediaKind> {
    override val descriptor: SerialDescriptor = String.serializer().descriptor;

    override fun deserialize(input: Decoder): MediaKind {
        val value = input.decodeString()
        return MediaKind.fromString(value)
    }


    override fun serialize(output: Encoder, obj: MediaKind) {
        output.encodeString(MediaKind.toStr(obj))
    }
}
