/*
 * Serializable source-filter record of five required plain strings: filter mode, network type,
 * address types, destination address and source list.
 */
package sdp

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
class SourceFilter(
		@JsonNames("filterMode") val filterMode: String,
		@JsonNames("netType") val netType: String,
		@JsonNames("addressTypes") val addressTypes: String,
		@JsonNames("destAddress") val destAddress: String,
		@JsonNames("srcList") val srcList: String
) {
}
