// Stand-in for WebRTC's video encoder and decoder factories (org.webrtc, here io.webrtc). They
// name the codecs that the peer connection factory's connections offer.
package io.webrtc

class VideoCodecInfo(val name: String, val params: Map<String, String>)

interface VideoEncoderFactory {
    fun getSupportedCodecs(): Array<VideoCodecInfo>
}

interface VideoDecoderFactory {
    fun getSupportedCodecs(): Array<VideoCodecInfo>
}

private fun vp8() = arrayOf(VideoCodecInfo("VP8", emptyMap()))

class SoftwareVideoEncoderFactory : VideoEncoderFactory {
    override fun getSupportedCodecs(): Array<VideoCodecInfo> = vp8()
}

class SoftwareVideoDecoderFactory : VideoDecoderFactory {
    override fun getSupportedCodecs(): Array<VideoCodecInfo> = vp8()
}

/** Hardware codecs where the device has them; there are none here, so the software ones. */
class DefaultVideoEncoderFactory(
    val eglContext: EglBase.Context?,
    val enableIntelVp8Encoder: Boolean,
    val enableH264HighProfile: Boolean,
) : VideoEncoderFactory {
    override fun getSupportedCodecs(): Array<VideoCodecInfo> = SoftwareVideoEncoderFactory().getSupportedCodecs()
}

class DefaultVideoDecoderFactory(val eglContext: EglBase.Context?) : VideoDecoderFactory {
    override fun getSupportedCodecs(): Array<VideoCodecInfo> = SoftwareVideoDecoderFactory().getSupportedCodecs()
}
