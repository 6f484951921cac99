/*
 * Holds the process-wide EGL context and peer connection factory, which initialize creates once.
 * It first makes the EGL context, then initializes the native library with the context from
 * ApplicationContextHolder. It then builds the factory from either software codec factories or the
 * EGL-backed defaults. Because the factory is assigned last, a non-null factory means setup has
 * finished, and a second initialize call throws.
 */
package io.evbenor.webrtc

import io.webrtc.DefaultVideoDecoderFactory
import io.webrtc.DefaultVideoEncoderFactory
import io.webrtc.EglBase
import io.webrtc.PeerConnectionFactory
import io.webrtc.SoftwareVideoDecoderFactory
import io.webrtc.SoftwareVideoEncoderFactory
import io.webrtc.VideoDecoderFactory
import io.webrtc.VideoEncoderFactory

internal object WebRtc {
    private var eglBaseInstance: EglBase? = null

    // Fails until initialize() has created the EGL context
    val eglBase: EglBase
        get() = checkNotNull(eglBaseInstance) { "Ensure WebRtc.initialize() is called before accessing this field!" }
    private var factory: PeerConnectionFactory? = null

    /** Initializes WebRTC with the hardware codec factories when it is read before [initialize]. */
    val peerConnectionFactory: PeerConnectionFactory
        get() = factory ?: run { initialize(useSoftwareEncoder = false, useSoftwareDecoder = false); factory!! }

    fun initialize(useSoftwareEncoder: Boolean, useSoftwareDecoder: Boolean) {
        // Only the factory is checked, so a call that failed after creating the EGL context can be
        // retried.
        if (factory != null) {
            throw IllegalStateException("WebRtc already initialized.")
        }

        // Created first because the default hardware encoder and decoder factories below take its
        // context.
        eglBaseInstance = EglBase.create()

        // Each entry becomes key/value and entries are joined with slashes, so a map of A to B and
        // C to D gives A/B/C/D; this map has no entries.
        val fieldTrials = emptyMap<String, String>().entries.joinToString("/") { "${it.key}/${it.value}" }

        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions
                .builder(ApplicationContextHolder.ContextAccessor.getApplicationContext())
                .setFieldTrials(fieldTrials)
                .setEnableInternalTracer(false)
                .createInitializationOptions()
        )

        val videoEncoderFactory: VideoEncoderFactory = if (useSoftwareEncoder) {
            SoftwareVideoEncoderFactory()
        } else {
            DefaultVideoEncoderFactory(eglBase.eglBaseContext, true, false)
        }

        val videoDecoderFactory: VideoDecoderFactory = if (useSoftwareDecoder) {
            SoftwareVideoDecoderFactory()
        } else {
            DefaultVideoDecoderFactory(eglBase.eglBaseContext)
        }

        val peerConnectionFactoryBuilder = PeerConnectionFactory.builder()
            .setVideoEncoderFactory(videoEncoderFactory)
            .setVideoDecoderFactory(videoDecoderFactory)

        // Assigned last, after every earlier step has succeeded.
        this.factory = peerConnectionFactoryBuilder.createPeerConnectionFactory()
    }
}
