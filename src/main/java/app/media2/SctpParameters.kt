/*
 * Holds four integer settings read from or written to JSON with kotlinx.serialization; only port
 * has a default, 5000, used when its key is missing.
 */
package app.media2

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("io.evbenor.media.SctpParameters")
data class SctpParameters(
    @JsonNames("port")
    val port: Int = 5000,

    @JsonNames("OS")
    val os: Int,

    @JsonNames("MIS")
    val mis: Int,

    @JsonNames("maxMessageSize")
    val maxMessageSize: Int
) {
    companion object {}
}
