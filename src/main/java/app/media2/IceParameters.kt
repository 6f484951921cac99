/*
 * Serializable ICE credentials: a username fragment, a password and an iceLite flag. Each field is
 * required when decoding, since none has a default.
 */
package app.media2

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("io.evbenor.media.IceParameters")
class IceParameters(@JsonNames("usernameFragment") val usernameFragment: String, @JsonNames("password") val password: String, @JsonNames("iceLite") val iceLite: Boolean)
