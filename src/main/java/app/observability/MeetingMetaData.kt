/*
 * Describes one meeting participant's session and device as a single flat serializable record.
 * Each property is stored under a dotted key, so the encoded object stays one level deep while the
 * keys spell out a nested path. The last four fields are optional and default to null.
 */
package app.observability

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The four nullable fields can be left out when decoding because of their null defaults. Every
 * other field has no default and must be present in the input.
 */
@Serializable
@SerialName("io.evbenor.core.observability.MeetingMetaData")
data class MeetingMetaData(
    @SerialName("meetingMetadata.peerId") val peerId: String,
    @SerialName("meetingMetadata.roomName") val roomName: String,
    @SerialName("meetingMetadata.organizationId") val organizationId: String,
    @SerialName("meetingMetadata.sdkVersion") val sdkVersion: String,
    @SerialName("meetingMetadata.deviceInfo.isMobile") val isMobile: Boolean,
    @SerialName("meetingMetadata.deviceInfo.deviceInfo") val deviceInfo: String,
    @SerialName("meetingMetadata.deviceInfo.deviceModel") val deviceModel: String,
    @SerialName("meetingMetadata.deviceInfo.deviceType") val deviceType: String,
    @SerialName("meetingMetadata.deviceInfo.sdkType") val sdkType: String,
    @SerialName("meetingMetadata.deviceInfo.batteryLevel") val batteryLevel: String,
    @SerialName("meetingMetadata.deviceInfo.osVersion") val osVersion: String,
    @SerialName("meetingMetadata.uikit.sdkName") val uiKitSdkName: String? = null,
    @SerialName("meetingMetadata.uikit.sdkVersion") val uiKitSdkVersion: String? = null,
    @SerialName("meetingMetadata.postInit.key") val postInitKey: String? = null,
    @SerialName("meetingMetadata.postInit.value") val postInitValue: String? = null,
)
