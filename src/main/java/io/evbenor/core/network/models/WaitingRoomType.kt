/*
 * Serializable set of waiting-room modes that a JSON payload names by constant.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
enum class WaitingRoomType {
    SKIP,
    ON_ACCEPT,
    SKIP_ON_ACCEPT,
    /**
     * When decoding, either listed name maps to this constant; encoding still writes
     * ON_PRIVILEGED_USER_ENTRY.
     */
    @OptIn(ExperimentalSerializationApi::class)
    @JsonNames("SKIP_ON_PRIVILEGED_USER_ENTRY", "ON_PRIVILEGED_USER_ENTRY")
    ON_PRIVILEGED_USER_ENTRY
}
