/*
 * A serializable SDP timing entry that holds start and stop values.
 */
package app.media2

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("io.evbenor.media.Timing")
class Timing (
    @JsonNames("start") val start: Int,
    @JsonNames("stop") val stop: Int
){
    /**
     * Gives start and stop of 0, for callers that have no timing values.
     */
    constructor() : this(0, 0)
}
