/*
 * Serializable pair of stream counts, both required on decoding. JSON input may also name them OS
 * and MIS.
 */
package app.media2

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
@SerialName("io.evbenor.media.NumSctpStreams")
class NumSctpStreams(@Required @JsonNames("OS") val os: Int = 1024,@Required @JsonNames("MIS") val mis: Int = 1024)
