/*
 * Serializable record of a required integer idx and an optional reuseMid string.
 */
package sdp

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * reuseMid defaults to null, so JSON without it still decodes.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
class MediaSectionIdx(
    @JsonNames("idx") val idx: Int,
    @JsonNames("reuseMid") val reuseMid: String? = null
) { companion object }
