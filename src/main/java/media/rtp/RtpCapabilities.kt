/*
 * Serializable set of codecs, header extensions and FEC mechanisms; every field has a default, so
 * missing JSON keys decode to empty collections.
 */
package media.rtp

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
class RtpCapabilities(
    @JsonNames("codecs") val codecs:MutableList<LocalRtpCodecParameters>?= ArrayList(),
    // Also accepts the misspelled "headerExtentions" key.
    @JsonNames("headerExtentions") val headerExtensions:MutableList<RtpHeaderExtension> = ArrayList(),
    @JsonNames("fecMechanisms") val fecMechanisms:List<String> = emptyList()
)
