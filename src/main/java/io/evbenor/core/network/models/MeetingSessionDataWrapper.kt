/*
 * Serializable response that pairs a success flag with the session data payload.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class MeetingSessionDataWrapper(val success: Boolean, val data: MeetingSessionData)
