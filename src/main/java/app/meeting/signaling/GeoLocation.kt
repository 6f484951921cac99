/*
 * Holds two float coordinates and an optional region string as a Wire message. Encoding and
 * decoding are done by GeoLocationAdapter, which is reached through the companion ADAPTER, while
 * this class supplies value equality, a cached hashCode and toString over the three fields and
 * unknownFields.
 */
package app.meeting.signaling

import okio.ByteString
import strings.ToStringHelper
import com.squareup.wire.Message

class GeoLocation(
    @field:JvmField
    val latitude: Float = 0f,
    @field:JvmField
    val longitude: Float = 0f,
    @field:JvmField
    val region: String? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<GeoLocation, Nothing>(ADAPTER, unknownFields) {

    override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

    override fun toString(): String {
        val arrayList = ArrayList<Any>()
        arrayList.add("latitude=" + this.latitude)
        arrayList.add("longitude=" + this.longitude)
        // region is listed only when it is non-null, while both coordinates are always listed, 0f
        // included.
        if (this.region != null) {
            ToStringHelper.addField(this.region, "region=", arrayList)
        }
        return arrayList.joinToString(", ", "GeoLocation{", "}")
    }

    override fun hashCode(): Int {
        // A nonzero cached value is returned at once. Otherwise the hash is rebuilt and stored.
        var n = hashCode
        if (n != 0) {
            return n
        }
        n = unknownFields.hashCode() * 37
        // Float.hashCode of 0f is 0. With both coordinates at 0f and region null, the result is
        // unknownFields.hashCode() times 37 cubed (50653).
        val n2 = (this.latitude.hashCode() + n) * 37
        val n3 = (this.longitude.hashCode() + n2) * 37
        return (n3 + (if (this.region != null) this.region.hashCode() else 0)).also { hashCode = it }
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is GeoLocation) {
            return false
        }
        // unknownFields is compared before the coordinates and region.
        if (unknownFields != other.unknownFields) {
            return false
        }
        if (this.latitude != other.latitude) {
            return false
        }
        if (this.longitude != other.longitude) {
            return false
        } else if (this.region != other.region) {
            return false
        }
        return true
    }

    companion object {
        /**
         * Typed as GeoLocationAdapter rather than ProtoAdapter<GeoLocation>. The constructor
         * passes this same instance to Message.
         */
        @JvmField
        val ADAPTER: GeoLocationAdapter = GeoLocationAdapter(GeoLocation::class)
    }
}
