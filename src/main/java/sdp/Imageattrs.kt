/*
 * Serializable record of an integer pt and two string pairs, dir1 with attrs1 and dir2 with
 * attrs2, all five required when decoding.
 */
package sdp

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@OptIn(ExperimentalSerializationApi::class)
@Serializable
class Imageattrs (
    @JsonNames("pt") val pt: Int,
    @JsonNames("dir1") val dir1: String,
    @JsonNames("attrs1") val attrs1: String,
    @JsonNames("dir2") val dir2: String,
    @JsonNames("attrs2") val attrs2: String
) { companion object }
