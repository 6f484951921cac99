package media.rtp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Kind of an RTP stream. [value] is its name in SDP and in the signalling JSON ("audio" or
 * "video"). The SFU code names the constants Audio and Video.
 */
@Serializable
enum class MediaKind(val value: String) {
    @SerialName("audio")
    RTCRtpMediaTypeAudio("audio"),

    @SerialName("video")
    RTCRtpMediaTypeVideo("video");

    companion object {
        val Audio: MediaKind get() = RTCRtpMediaTypeAudio
        val Video: MediaKind get() = RTCRtpMediaTypeVideo

        /** The kind named [value] ("audio" or "video"); any other name throws. */
        fun fromString(value: String): MediaKind =
            entries.firstOrNull { it.value == value } ?: throw IllegalArgumentException("unknown media kind $value")

        fun fromStr(value: String): MediaKind = fromString(value)
        fun fromName(value: String): MediaKind = fromString(value)
        fun fromValue(value: String): MediaKind = fromString(value)

        /** The name of [kind] ("audio" or "video"). */
        fun toStr(kind: MediaKind): String = kind.value

        fun nameOf(kind: MediaKind?): String? = kind?.value
        fun name(kind: MediaKind?): String? = kind?.value
        fun toWireName(kind: MediaKind?): String? = kind?.value
    }
}
