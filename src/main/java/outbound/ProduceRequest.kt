package outbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The body of CREATE_WEB_RTC_TRANSPORT: whether the transport sends or receives. */
@Serializable
data class ProduceRequest(
    @SerialName("producing") val shouldProduce: Boolean,
    @SerialName("consuming") val shouldConsume: Boolean,
)
