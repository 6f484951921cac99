// Stand-in for WebRTC's PeerConnectionFactory (org.webrtc, here io.webrtc): makes peer
// connections, local streams, sources and tracks.
package io.webrtc

import android.content.Context

class PeerConnectionFactory private constructor(
    internal val encoderFactory: VideoEncoderFactory?,
    internal val decoderFactory: VideoDecoderFactory?,
) {
    class InitializationOptions private constructor(
        val applicationContext: Context,
        val fieldTrials: String,
        val enableInternalTracer: Boolean,
    ) {
        class Builder internal constructor(private val applicationContext: Context) {
            private var fieldTrials = ""
            private var enableInternalTracer = false

            fun setFieldTrials(fieldTrials: String) = apply { this.fieldTrials = fieldTrials }

            fun setEnableInternalTracer(enable: Boolean) = apply { enableInternalTracer = enable }

            fun createInitializationOptions() = InitializationOptions(applicationContext, fieldTrials, enableInternalTracer)
        }

        companion object {
            @JvmStatic
            fun builder(applicationContext: Context) = Builder(applicationContext)
        }
    }

    class Builder internal constructor() {
        private var encoderFactory: VideoEncoderFactory? = null
        private var decoderFactory: VideoDecoderFactory? = null

        fun setVideoEncoderFactory(factory: VideoEncoderFactory?) = apply { encoderFactory = factory }

        fun setVideoDecoderFactory(factory: VideoDecoderFactory?) = apply { decoderFactory = factory }

        fun createPeerConnectionFactory(): PeerConnectionFactory {
            checkNotNull(options) { "PeerConnectionFactory.initialize was not called" }
            return PeerConnectionFactory(encoderFactory, decoderFactory)
        }
    }

    /**
     * This stub always returns a connection, whose codecs are the names that both factories list.
     * WebRTC's createPeerConnection returns null when the native connection cannot be made.
     */
    fun createPeerConnection(rtcConfig: PeerConnection.RTCConfiguration, observer: PeerConnection.Observer): PeerConnection? =
        PeerConnection(rtcConfig, observer, videoCodecs())

    /** The video codec names both factories have, in the encoder factory's order. */
    private fun videoCodecs(): List<String> {
        val encoders = (encoderFactory ?: SoftwareVideoEncoderFactory()).getSupportedCodecs().map { it.name }
        val decoders = (decoderFactory ?: SoftwareVideoDecoderFactory()).getSupportedCodecs().map { it.name }
        return encoders.filter { it in decoders }
    }

    fun createLocalMediaStream(label: String): MediaStream = MediaStream(label)

    fun createAudioSource(constraints: MediaConstraints?): AudioSource = AudioSource(constraints)

    fun createAudioTrack(id: String, source: AudioSource?): AudioTrack = AudioTrack(id, source)

    fun createVideoSource(isScreencast: Boolean): VideoSource = VideoSource(isScreencast)

    fun createVideoTrack(id: String, source: VideoSource?): VideoTrack = VideoTrack(id, source)

    /**
     * This stub does nothing here, unlike WebRTC, which frees the native factory and its threads.
     */
    fun dispose() {}

    companion object {
        @Volatile
        private var options: InitializationOptions? = null

        @JvmStatic
        fun initialize(options: InitializationOptions) {
            this.options = options
        }

        @JvmStatic
        fun builder() = Builder()
    }
}
