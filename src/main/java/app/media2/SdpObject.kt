/*
 * Models a parsed SDP session description as a kotlinx.serialization class under the serial name
 * io.evbenor.media.SdpObject. Every property has a default, so JSON that lacks any of these keys
 * still decodes. fingerprint, media, groups, msidSemantic and icelite are var, so they can be
 * replaced after decoding, and media can also be edited in place.
 */
package app.media2

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames
import sdp.Connection
import sdp.Fingerprint
import sdp.MediaObject

/**
 * JsonNames is an experimental serialization API, so the opt-in is required.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("io.evbenor.media.SdpObject")
class SdpObject (
    @JsonNames("version") val version: Int? = null,
    @JsonNames("origin") val origin: Origin? = null,
    @JsonNames("name") val name: String? = null,
    @JsonNames("invalid") val invalid: List<Invalid> = listOf(),
    @JsonNames("description") val description: String? = null,
    @JsonNames("timing") val timing: Timing? = null,
    @JsonNames("connection") val connection: Connection? = null,

    @JsonNames("iceUfrag") val iceUfrag: String? = null,
    @JsonNames("icePwd") val icePwd: String? = null,

    @JsonNames("fingerprint") var fingerprint: Fingerprint ?=null,
    @JsonNames("media") var media: MutableList<MediaObject> = mutableListOf(),
    @JsonNames("groups") var groups: List<Group> = listOf(),

    @JsonNames("msidSemantic") var msidSemantic: MsidSemantic? = null,

    @JsonNames("icelite") var icelite : String? = null,

    @JsonNames("extmapAllowMixed") val extmapAllowMixed: String? = null,
)
