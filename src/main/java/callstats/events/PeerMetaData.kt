/*
 * Serializable description of a call peer: identity, room, device and SDK details, plus free-form
 * metadata and permission maps whose values use contextual serialization, so the serializers
 * module must supply serializers for any runtime types placed in them.
 */
package callstats.events

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class PeerMetaData(
    val metaData: Map<String, @Contextual Any?>,
    val deviceInfo: DeviceInfo,
    val displayName: String,
    var meetingEnv: String?,
    val peerId: String,
    val userId: String,
    val clientSpecificId: String?,
    val roomName: String,
    val roomUUID: String,
    val permissions: Map<String, @Contextual Any?>,
    val participantRole: String?,
    val roomViewType: String,
    val sdkName: String,
    val sdkVersion: String
) {
    /**
     * Shorthand constructor that leaves meetingEnv and participantRole null, both maps empty, and
     * fixes sdkName and sdkVersion to constant values.
     */
    constructor(
        deviceInfo: DeviceInfo,
        displayName: String,
        peerId: String,
        userId: String,
        clientSpecificId: String?,
        roomName: String,
        roomUUID: String,
        roomViewType: String
    ) : this(
        metaData = mapOf(),
        deviceInfo,
        displayName,
        null,
        peerId,
        userId,
        clientSpecificId,
        roomName,
        roomUUID,
        mapOf(),
        null,
        roomViewType,
        "mobile-core",
        "1.39.0"
    )
}
