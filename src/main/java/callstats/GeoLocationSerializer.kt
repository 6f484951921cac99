/*
 * Converts a GeoLocation to and from one comma-separated string, giving null coordinates when
 * parsing fails.
 */
package callstats

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Encodes a [GeoLocation] as a "latitude,longitude" string. */
object GeoLocationSerializer : KSerializer<GeoLocation> {
    /**
     * Declared as a primitive string, so formats write the value as a single string rather than an
     * object.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("GeoLocation", PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder): GeoLocation {
        val split = decoder.decodeString().split(',')
        return try {
            // For example, "12.5,-3.0" gives (12.5, -3.0), and "1,2,3" ignores the third part. A
            // missing comma or non-numeric text throws here and gives (null, null).
            GeoLocation(split[0].toDouble(), split[1].toDouble())
        } catch (ex: Exception){
            GeoLocation(null, null)
        }
    }

    override fun serialize(encoder: Encoder, value: GeoLocation) {
        // Null coordinates are written as the text "null", and deserialize turns that back into
        // (null, null).
        encoder.encodeString("${value.latitude},${value.longitude}")
    }
}
