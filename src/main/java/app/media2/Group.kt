/*
 * Serializable record pairing a group type with its mids string, stored under a fixed serial name.
 */
package app.media2

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("io.evbenor.media.Group")
class Group(@JsonNames("type") val type: String, @JsonNames("mids") var mids: String) {
    /**
     * The no-argument form gives type "BUNDLE" and empty mids, and mids stays mutable so it can be
     * filled in later.
     */
    constructor() : this("BUNDLE", "")
}
