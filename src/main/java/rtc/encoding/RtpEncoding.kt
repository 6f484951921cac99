/*
 * Mirrors one native RTP encoding as a mutable app object and converts it back, field for field.
 */
package rtc.encoding

import io.webrtc.RtpParameters

/** The send parameters of one RTP stream (one simulcast layer). */
class RtpEncoding(
    var rid: String? = null,
    var active: Boolean = true,
    var scaleResolutionDownBy: Double? = null,
    var ssrc: Long? = null,
) {
    var maxBitrateBps: Int? = null
    var maxFramerate: Int? = null
    var numTemporalLayers: Int? = null

    /**
     * The native constructor takes only rid, active and scale, so the other fields are copied
     * after it, here and in toNative.
     */
    constructor(native: RtpParameters.Encoding) : this(native.rid, native.active, native.scaleResolutionDownBy, native.ssrc) {
        maxBitrateBps = native.maxBitrateBps
        maxFramerate = native.maxFramerate
        numTemporalLayers = native.numTemporalLayers
    }

    fun toNative(): RtpParameters.Encoding = RtpParameters.Encoding(rid, active, scaleResolutionDownBy).also {
        it.maxBitrateBps = maxBitrateBps
        it.maxFramerate = maxFramerate
        it.numTemporalLayers = numTemporalLayers
        it.ssrc = ssrc
    }

    /**
     * Bitrate, frame rate and temporal layers are left out of the text.
     */
    override fun toString(): String = "RtpEncoding(rid=$rid, active=$active, scaleResolutionDownBy=$scaleResolutionDownBy, ssrc=$ssrc)"
}
