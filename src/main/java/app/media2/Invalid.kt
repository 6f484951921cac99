/*
 * Serializable holder for one string, written under its annotated serial name.
 */
package app.media2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
@SerialName("io.evbenor.media.Invalid")
class Invalid(@JsonNames("value") val value: String)
