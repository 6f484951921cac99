package app.observability

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each log entry is one flat string map whose values may be JSON null.
 */
@Serializable
@SerialName("io.evbenor.core.observability.PostDyteLogs")
data class PostDyteLogs(
    val meetingMetadata: MeetingMetaData,
    val logs: List<Map<String, String?>>,
    // Always encoded and expected on decoding, despite the default
    @Required
    val serviceName: String = "mobile-core"
)
