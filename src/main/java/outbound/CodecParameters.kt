/*
 * Holds codec parameter values; SerialName maps the hyphenated keys to Kotlin properties, since
 * hyphens cannot appear in plain identifiers, and absent keys decode as null.
 */
package outbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CodecParameters(
    @SerialName("x-google-start-bitrate")
    val xGoogleStartBitrate: Int? = null,
    val apt: Int? = null,
    @SerialName("profile-id")
    val profileId: Int? = null,
    @SerialName("packetization-mode")
    val packetizationMode: Int? = null,
    @SerialName("level-asymmetry-allowed")
    val levelAsymmetryAllowed: Int? = null,
    @SerialName("profile-level-id")
    val profileLevelId: String? = null
)
