/*
 * Serializable middle layer of the V1 response that keeps the session data under a session field.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class MeetingSessionDataWrapperV1(val session: MeetingSessionData)
