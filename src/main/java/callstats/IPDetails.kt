/*
 * Serializable IP lookup result whose fields are all optional and null by default; the location is
 * read from the "loc" key.
 */
package callstats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.callstats.IPDetails")
data class IPDetails(
    val ip: String? = null,
    val city: String? = null,
    val region: String? = null,
    val country: String? = null,
    @SerialName("loc") val location: GeoLocation? = null,
    val org: String? = null,
    val postal: String? = null,
    val timezone: String? = null
)
