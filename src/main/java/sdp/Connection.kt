/*
 * Serializable connection record holding an IP version number and an address string, with a
 * no-argument default.
 */
package sdp

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class Connection(
    @JsonNames("version")
    val version: Int,
    @JsonNames("ip")
    val ip: String
) {
    // IPv4 on localhost
    constructor() : this(4, "127.0.0.1")
}
