package app.meeting.signaling

import java.io.IOException
import kotlin.reflect.KClass
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax

// Float fields are compared with boxed equals, so -0.0 and NaN are still written.
class GeoLocationAdapter(type: KClass<GeoLocation>) : ProtoAdapter<GeoLocation>(FieldEncoding.LENGTH_DELIMITED, type, null, Syntax.PROTO_3, null) {

    /**
     * The size must count exactly what encode(ProtoWriter) writes: each coordinate only when not equal to 0f, and
     * region always.
     */
    override fun encodedSize(value: GeoLocation): Int {
        var encodedSize = value.unknownFields.size
        if (!value.latitude.equals(0f)) {
            encodedSize += ProtoAdapter.FLOAT.encodedSizeWithTag(1, value.latitude)
        }
        if (!value.longitude.equals(0f)) {
            encodedSize += ProtoAdapter.FLOAT.encodedSizeWithTag(2, value.longitude)
        }
        return encodedSize + ProtoAdapter.STRING.encodedSizeWithTag(3, value.region)
    }

    @Throws(IOException::class)
    override fun encode(writer: ProtoWriter, value: GeoLocation) {
        if (!value.latitude.equals(0f)) {
            ProtoAdapter.FLOAT.encodeWithTag(writer, 1, value.latitude)
        }
        if (!value.longitude.equals(0f)) {
            ProtoAdapter.FLOAT.encodeWithTag(writer, 2, value.longitude)
        }
        // region is passed even when null, here and in encode(ReverseProtoWriter) and encodedSize alike.
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.region)
        writer.writeBytes(value.unknownFields)
    }

    @Throws(IOException::class)
    override fun encode(writer: ReverseProtoWriter, value: GeoLocation) {
        // Reverse of encode(ProtoWriter): unknownFields first, then region, longitude, latitude.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.region)
        if (!value.longitude.equals(0f)) {
            ProtoAdapter.FLOAT.encodeWithTag(writer, 2, value.longitude)
        }
        if (!value.latitude.equals(0f)) {
            ProtoAdapter.FLOAT.encodeWithTag(writer, 1, value.latitude)
        }
    }

    @Throws(IOException::class)
    override fun decode(reader: ProtoReader): GeoLocation {
        // These defaults match the skip rule in encode(ProtoWriter), so a coordinate that was not written decodes as
        // 0f. A repeated tag overwrites the earlier value. On -1 the message is built with the
        // token taken before the loop.
        var latitude: Float = 0.0f
        var longitude: Float = 0.0f
        var region: String? = null
        val token = reader.beginMessage()
        while (true) {
            when (val tag = reader.nextTag()) {
                -1 -> {
                    val unknownFields = reader.endMessageAndGetUnknownFields(token)
                    return GeoLocation(latitude, longitude, region, unknownFields)
                }
                1 -> latitude = ProtoAdapter.FLOAT.decode(reader)
                2 -> longitude = ProtoAdapter.FLOAT.decode(reader)
                3 -> region = ProtoAdapter.STRING.decode(reader)
                else -> reader.readUnknownField(tag)
            }
        }
    }

    override fun redact(value: GeoLocation): GeoLocation = value
}
