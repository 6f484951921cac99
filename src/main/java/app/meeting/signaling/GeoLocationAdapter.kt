package app.meeting.signaling

import java.io.IOException
import kotlin.reflect.KClass
import app.collect.internal.i0_2
import app.collect.internal.j0_2
import app.collect.internal.l0_2
import app.collect.internal.m_2

// Float fields are compared with boxed equals, so -0.0 and NaN are still written.
class GeoLocationAdapter(type: KClass<GeoLocation>) : m_2<GeoLocation>(3, type, 2, null) {

    /**
     * The size must count exactly what d writes: each coordinate only when not equal to 0f, and
     * region always.
     */
    override fun i(value: GeoLocation): Int {
        var encodedSize = value.b().size
        if (!value.latitude.equals(0f)) {
            encodedSize += m_2.m.j(1, value.latitude)
        }
        if (!value.longitude.equals(0f)) {
            encodedSize += m_2.m.j(2, value.longitude)
        }
        return encodedSize + m_2.p.j(3, value.region)
    }

    @Throws(IOException::class)
    override fun d(writer: j0_2, value: GeoLocation) {
        if (!value.latitude.equals(0f)) {
            m_2.m.g(writer, 1, value.latitude)
        }
        if (!value.longitude.equals(0f)) {
            m_2.m.g(writer, 2, value.longitude)
        }
        // region is passed even when null, here and in e and i alike.
        m_2.p.g(writer, 3, value.region)
        writer.a(value.b())
    }

    @Throws(IOException::class)
    override fun e(writer: l0_2, value: GeoLocation) {
        // Reverse of d: b() first, then region, longitude, latitude.
        writer.d(value.b())
        m_2.p.h(writer, 3, value.region)
        if (!value.longitude.equals(0f)) {
            m_2.m.h(writer, 2, value.longitude)
        }
        if (!value.latitude.equals(0f)) {
            m_2.m.h(writer, 1, value.latitude)
        }
    }

    @Throws(IOException::class)
    override fun b(reader: i0_2): GeoLocation {
        // These defaults match the skip rule in d, so a coordinate that was not written decodes as
        // 0f. A repeated tag overwrites the earlier value. On -1 the message is built with the
        // token taken before the loop.
        var latitude: Float = 0.0f
        var longitude: Float = 0.0f
        var region: String? = null
        val token = reader.d()
        while (true) {
            when (val tag = reader.g()) {
                -1 -> {
                    val unknownFields = reader.e(token)
                    return GeoLocation(latitude, longitude, region, unknownFields)
                }
                1 -> latitude = m_2.m.b(reader)
                2 -> longitude = m_2.m.b(reader)
                3 -> region = m_2.p.b(reader)
                else -> reader.j(tag)
            }
        }
    }
}
