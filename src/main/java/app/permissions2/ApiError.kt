/*
 * Serializable error holding a numeric code and message, under a fixed serial name.
 */
package app.permissions2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.network.info.ApiError")
data class ApiError(val code: Int, val message: String)
