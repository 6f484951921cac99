/*
 * Builds local microphone and camera media streams with the WebRTC peer connection factory and
 * exposes screen-share capture control. The interface's companion is the implementation:
 * startCapture and stopCapture go to ScreenShareManager. createLocalStream reads a config filled
 * in by a builder block, checks Android runtime permissions, creates an audio track with
 * constraint lists and a video track fed by a capturer, and adds whichever of them exist to a new
 * local stream. Every track and stream gets a random UUID as its id.
 */
package app.media

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.controllers.ListenerHub
import kotlinx.coroutines.flow.MutableSharedFlow
import io.evbenor.webrtc.ApplicationContextHolder
import io.evbenor.webrtc.VideoSourceCapturer
import io.evbenor.webrtc.WebRtc
import io.webrtc.MediaConstraints
import io.webrtc.MediaConstraints.KeyValuePair
import io.webrtc.VideoFrame
import kotlin.jvm.internal.Ref
import rtc.encoding.CameraPermissionException
import rtc.encoding.LocalAudioStream
import rtc.encoding.LocalStreamBuilder
import rtc.encoding.LocalStreamConfig
import rtc.encoding.MediaStream2
import rtc.encoding.MicrophonePermissionException
import rtc.encoding.ScreenShareTracks
import java.util.UUID

internal interface LocalStreamSource {
    fun startCapture(host: ListenerHub)
    suspend fun stopCapture(host: ListenerHub)

    /**
     * The companion is itself the LocalStreamSource: startCapture and stopCapture forward to
     * ScreenShareManager.
     */
    companion object : LocalStreamSource {
        private val delegate = ScreenShareManager

        init {
            MutableSharedFlow<Any?>(0, 7)
        }

        // Throws before creating any source when a needed permission is denied; a config with
        // neither audio nor video yields an empty stream.
        @Throws(CameraPermissionException::class, MicrophonePermissionException::class)
        fun createLocalStream(block: LocalStreamBuilder.() -> Unit): MediaStream2 {
            val localStreamBuilder = LocalStreamBuilder()
            localStreamBuilder.block()
            val config: LocalStreamConfig = localStreamBuilder.config

            val trackAudioStream: LocalAudioStream? = if (config.audio != null) {

                if (ContextCompat.checkSelfPermission(
                        ApplicationContextHolder.getApplicationContext(),
                        Manifest.permission.RECORD_AUDIO
                    ) == PackageManager.PERMISSION_DENIED
                ) {
                    throw MicrophonePermissionException()
                }

                // When both audio and video are requested, the camera permission is also checked
                // here, so a missing camera permission fails before any audio source is created.
                if (config.video != null && ContextCompat.checkSelfPermission(
                        ApplicationContextHolder.getApplicationContext(),
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_DENIED
                ) {
                    throw CameraPermissionException()
                }

                val audioConfig = MediaConstraints()
                val audio = config.audio!!
                // Each option's mandatory value becomes a string key/value constraint, and null
                // values are dropped; for example, echoCancellation with mandatory true and the
                // other two options unset adds only googEchoCancellation=true.
                audioConfig.mandatory.addAll(
                    mapOf(
                        "googEchoCancellation" to audio.echoCancellation?.mandatory,
                        "googAutoGainControl" to audio.autoGainControl?.mandatory,
                        "googNoiseSuppression" to audio.noiseSuppression?.mandatory,
                    )
                        .filterValues { it != null }
                        .map { KeyValuePair(it.key, it.value.toString()) }
                )

                // The optional list is filled with the same three keys from each option's optional
                // value, again skipping nulls.
                audioConfig.optional.addAll(
                    mapOf(
                        "googEchoCancellation" to audio.echoCancellation?.optional,
                        "googAutoGainControl" to audio.autoGainControl?.optional,
                        "googNoiseSuppression" to audio.noiseSuppression?.optional,
                    )
                        .filterValues { it != null }
                        .map { KeyValuePair(it.key, it.value.toString()) }
                )

                val trackAudioSource = WebRtc.peerConnectionFactory.createAudioSource(audioConfig)

                LocalAudioStream(
                    WebRtc.peerConnectionFactory.createAudioTrack(UUID.randomUUID().toString(), trackAudioSource)!!,
                    trackAudioSource
                )
            } else null

            // Shared holder for a VideoFrame, starting at null, handed to the frame processor so
            // both use the same reference.
            val bitmapNullable = Ref.ObjectRef<VideoFrame?>()
            val videoConfig = config.video

            val trackMediaStream: ScreenShareTracks? =
                if (videoConfig != null) {
                    if (ContextCompat.checkSelfPermission(
                            ApplicationContextHolder.getApplicationContext(),
                            Manifest.permission.CAMERA
                        ) == PackageManager.PERMISSION_DENIED
                    ) {
                        throw CameraPermissionException()
                    }

                    // The argument false creates a source that is not marked as a screencast.
                    val trackVideoSource = WebRtc.peerConnectionFactory.createVideoSource(false)!!

                    val capturer = VideoSourceCapturer(videoConfig, trackVideoSource)

                    // Frames from the source pass through the processor before they reach the
                    // track.
                    trackVideoSource.setVideoProcessor(CapturedFrameProcessor(capturer, bitmapNullable))

                    val videoTrack = WebRtc.peerConnectionFactory.createVideoTrack(UUID.randomUUID().toString(), trackVideoSource)!!


                    ScreenShareTracks(
                        capturer = capturer,
                        native = videoTrack
                    )
                } else null

            // The stream is wrapped in MediaStream2 and receives only the tracks that were built,
            // audio first.
            return MediaStream2(
                WebRtc.peerConnectionFactory.createLocalMediaStream(UUID.randomUUID().toString())
            ).apply {
                if (trackAudioStream != null) {
                    addTrack(trackAudioStream)
                }
                if (trackMediaStream != null) {
                    addTrack(trackMediaStream)
                }
            }
        }

        override fun startCapture(host: ListenerHub) =
            delegate.startCapture(host)

        override suspend fun stopCapture(host: ListenerHub) =
            delegate.stopCapture(host)

        /** The local stream that [init] asks for (getUserMedia). */
        fun capture(init: LocalStreamBuilder.() -> Unit): MediaStream2 = createLocalStream(init)
    }
}

/**
 * A second name for the same interface, so FallbackPayload and LocalStreamSource are
 * interchangeable.
 */
internal typealias FallbackPayload = LocalStreamSource
