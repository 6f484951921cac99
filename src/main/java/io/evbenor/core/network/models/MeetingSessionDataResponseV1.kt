/*
 * Serializable outer layer whose data field holds the wrapped V1 session, reached as data then
 * session.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class MeetingSessionDataResponseV1(val data: MeetingSessionDataWrapperV1)
