/*
 * Serializable field descriptor with a name, a type string and a nullable optional flag.
 */
package sdp2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.media.utils.sdp.Field")
data class Field(
    val name: String,
    val type: String,
    val optional: Boolean? = null
)
