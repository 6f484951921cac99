/*
 * Nullable latitude and longitude pair, serialized by GeoLocationSerializer as one comma-joined
 * string.
 */
package callstats

import kotlinx.serialization.Serializable

@Serializable(with = GeoLocationSerializer::class)
data class GeoLocation(
    val latitude: Double?,
    val longitude: Double?
)
