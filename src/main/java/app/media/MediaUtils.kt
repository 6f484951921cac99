/*
 * Owns the local audio, camera video and screen-share streams, capturing each one on demand
 * through FallbackPayload.capture and caching it in a field. A cached stream is reused while its
 * first track is Live; otherwise a new capture is attempted. Capture failures are logged and
 * swallowed, and the previous value is kept. The track fields used by stop, resume and switch are
 * filled only through createVideoTrack, getVideoTrack or createAudioTrack. getVideoStream,
 * getAudioStream and switchCamera run inside runBlocking, so they block the calling thread.
 */
package app.media

import android.content.Intent
import app.controllers.ListenerHub
import app.observability.RemoteLogger as Logger
import io.evbenor.core.media.ScreenCaptureService
import io.evbenor.webrtc.ApplicationContextHolder
import io.evbenor.webrtc.ScreenCapturer
import io.evbenor.webrtc.WebRtc
import java.util.UUID
import kotlinx.coroutines.runBlocking
import rtc.encoding.AudioTrackWrapper
import rtc.encoding.MediaStream2
import rtc.encoding.ScreenShareTracks
import rtc.encoding.TrackState

/**
 * Represents the audio and video media utilities
 *
 */
internal open class MediaUtils(useSoftwareEncoder: Boolean, useSoftwareDecoder: Boolean) : MediaController {
    /**
     * Each stream is null until it is captured, and dispose sets all three back to null.
     */
    private var audioStream: MediaStream2? = null
    private var videoStream: MediaStream2? = null
    private var screenShareStream: MediaStream2? = null

    /**
     * This field holds the camera track despite its type name; stopVideo, resumeVideo and
     * switchCamera do nothing while it is null.
     */
    private var videoTrack: ScreenShareTracks? = null
    private var audioTrack: AudioTrackWrapper? = null

    /**
     * Starts false, but init sets it to true; CameraFacingSetter reads it at capture time and
     * switchCamera flips it.
     */
    var useFrontCamera = false
    /**
     * getVideoStream compares this exactly against "iOS", so "android", "ios" or any other value
     * takes the VideoSourceSetup path.
     */
    var platform: String = "android"

    init {

        // An initialization failure is only printed, so construction still finishes.
        try {
            WebRtc.initialize(
                useSoftwareEncoder = useSoftwareEncoder,
                useSoftwareDecoder = useSoftwareDecoder,
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        useFrontCamera = true
    }

    override fun dispose() {
        // Tracks are disabled before the streams are released; an exception skips the remaining
        // steps in this block, but the fields are still cleared below. The videoTrack and
        // audioTrack fields are not cleared.
        try {
            stopVideo()
            stopAudio()
            videoStream?.release()
            audioStream?.release()
            screenShareStream?.release()
        } catch (e: Exception) {
            Logger.logWarnException("DyteCommonMediaUtils | dispose mediaStream release failed", e)
        }
        // The fields are cleared even after a failure, so the next getVideoStream or
        // getAudioStream captures fresh streams.
        videoStream = null
        audioStream = null
        screenShareStream = null
        Logger.logInfo("DyteCommonMediaUtils | audio/video streams disposed")
    }

    /**
     * The stream is released (its tracks stopped) and dropped before the capture service is
     * stopped.
     */
    override fun stopScreenShare() {
        // The capture service is stopped on every call, including when no screen-share stream
        // exists.
        screenShareStream?.release()
        screenShareStream = null
        val applicationContext = ApplicationContextHolder.applicationContext
        applicationContext.stopService(
            Intent(
                applicationContext,
                ScreenCaptureService::class.java,
            ),
        )
    }

    override fun resumeVideo() {
        videoTrack?.setEnabled(true)
        Logger.logDebug("DyteCommonMediaUtils | video resumed")
    }

    /** function to stop the audio track */
    override fun stopAudio() {
        audioTrack?.setEnabled(false)
        Logger.logInfo("DyteCommonMediaUtils | audio stopped")
    }

    override fun getVideoStream(): MediaStream2? {
        // A stream with no video tracks, or whose first track is not Live, falls through to a new
        // capture.
        if (videoStream != null && videoStream?.videoTracks?.firstOrNull()?.state() is TrackState.Live) {
            Logger.logDebug("DyteCommonMediaUtils::getVideoStream::getUserMedia::stream_exists")
            return videoStream!!
        }

        Logger.logDebug("DyteCommonMediaUtils::getVideoStream::getUserMedia")
        // CameraExistsCheck is a suspend function, hence runBlocking; with no camera the capture
        // is skipped and the old stream, possibly null or not Live, is returned.
        var mediaDevicesAvailable = runBlocking { CameraExistsCheck().invoke() }

        if (mediaDevicesAvailable) {
            runBlocking {
                try {
                    val configuredStream: MediaStream2 = if (platform == "iOS") {
                        FallbackPayload.capture(
                            init = IosVideoSourceSetup(this@MediaUtils),
                        )
                    } else {
                        FallbackPayload.capture(
                            init = VideoSourceSetup(this@MediaUtils),
                        )
                    }
                    // The field is assigned only on success; after an exception the previous
                    // stream is kept and returned.
                    videoStream = configuredStream
                    Logger.logDebug("DyteCommonMediaUtils::getVideoStream::getUserMedia::success")
                } catch (error: Exception) {
                    Logger.logException("DyteCommonMediaUtils::getVideoStream::getUserMedia::error", error)
                }
            }
        }
        return videoStream
    }

    /**
     * Method to get the screen share media Stream
     *
     */
    override fun getScreenShareStream(selfController: ListenerHub): Pair<ScreenShareTracks, MediaStream2>? {
        Logger.logDebug("DyteCommonMediaUtils::getScreenshareStream")
        try {
            var screenShareMediaStream: MediaStream2? = null

            // A stream is built only while ScreenShareManager holds a pending capture intent;
            // otherwise null is stored below and null is returned.
            val pendingCaptureIntent = ScreenShareManager.pendingCaptureIntent

            if (pendingCaptureIntent != null) {
                screenShareMediaStream =
                    MediaStream2(
                        WebRtc.peerConnectionFactory.createLocalMediaStream(UUID.randomUUID().toString()),
                    )

                val videoSource = WebRtc.peerConnectionFactory.createVideoSource(true)
                // The capturer feeds the new video source, using the pending intent as its
                // projection permission data; the track wrapper added below holds both the native
                // track and the capturer.
                val videoCapturer = ScreenCapturer(
                    videoSource = videoSource,
                    mediaProjectionPermissionResultData = pendingCaptureIntent,
                )

                val videoTrack = WebRtc.peerConnectionFactory.createVideoTrack(
                    UUID.randomUUID().toString(),
                    videoSource,
                )

                screenShareMediaStream.addTrack(
                    ScreenShareTracks(
                        native = videoTrack,
                        capturer = videoCapturer,
                    ),
                )
            }

            Logger.logInfo("DyteCommonMediaUtils::getScreenshareStream::gotScreenShareMediaStream")
            // This replaces the earlier stream reference, or clears it when no intent was pending.
            this.screenShareStream = screenShareMediaStream
            if (screenShareStream != null) {
                Logger.logDebug("DyteCommonMediaUtils::getScreenShareStream::success")
                // If the stream has no video track, the !! throws; the catch below logs it and
                // null is returned, while screenShareStream stays set.
                return Pair(
                    first = screenShareStream?.videoTracks?.firstOrNull()!!,
                    second = screenShareStream!!,
                )
            } else {
                Logger.logDebug("DyteCommonMediaUtils::getScreenShareStream::mediaStream is null")
            }
        } catch (error: Exception) {
            Logger.logException(
                "DyteCommonMediaUtils::getScreenshareStream::getUserMedia::error",
                error,
            )
        }
        return null
    }

    /** handle the video stop */
    override fun stopVideo() {
        // The track is only disabled, not released, so resumeVideo can enable it again.
        videoTrack?.setEnabled(false)
        Logger.logInfo("DyteCommonMediaUtils | video stopped")
    }

    override fun createAudioTrack(): AudioTrackWrapper? {
        Logger.logInfo("DyteCommonMediaUtils::createAudioTrack")
        // The result is null when audio capture fails or the captured stream has no audio tracks.
        audioTrack = getAudioStream()?.audioTracks?.firstOrNull()
        return audioTrack
    }

    override fun getAudioStream(): MediaStream2? {
        // The same reuse rule as the video stream applies: the first audio track must be Live.
        if (audioStream != null && audioStream?.audioTracks?.firstOrNull()?.state() is TrackState.Live) {
            Logger.logDebug("DyteCommonMediaUtils::getAudioStream::stream_exists")
            return audioStream!!
        }

        Logger.logDebug("DyteCommonMediaUtils::getAudioStream::getUserMedia")
        runBlocking {
            try {
                // UserMediaConfigurator supplies a default audio config when the request has none;
                // on failure the earlier audioStream is kept.
                audioStream = FallbackPayload.capture(UserMediaConfigurator)
                Logger.logDebug("DyteCommonMediaUtils::getAudioStream::getUserMedia::success")
            } catch (error: Exception) {
                Logger.logException("DyteCommonMediaUtils::getAudioStream::getUserMedia::error", error)
            }
        }
        return audioStream
    }

    /** handle the video track */
    fun createVideoTrack(): ScreenShareTracks? {
        Logger.logInfo("DyteCommonMediaUtils::createVideoTrack")
        // This goes through getVideoStream, so it may start a camera capture.
        videoTrack = getVideoStream()?.videoTracks?.firstOrNull()
        return videoTrack
    }

    override fun switchCamera(deviceId: String?) {
        runBlocking {
            // Because the check is != true, both a null track and a disabled track skip the
            // switch.
            if (videoTrack?.isEnabled != true) {
                Logger.logInfo("DyteCommonMediaUtils | switchCamera | video track is not enabled, not switching camera")
                return@runBlocking
            }

            Logger.logInfo("DyteCommonMediaUtils | switchCamera | switching camera")
            videoTrack?.switchTo(
                deviceId = deviceId,
            )
            // The flag flips only after switchTo returns; if switchTo throws, the flag is
            // unchanged and the exception leaves switchCamera.
            useFrontCamera = !useFrontCamera
        }
    }

    override fun getVideoTrack(): ScreenShareTracks? {
        // A track that is not Ended is reused even when it is not Live, which is looser than the
        // Live check in getVideoStream.
        return if (videoTrack != null && videoTrack?.state() !is TrackState.Ended) {
            videoTrack
        } else {
            createVideoTrack()
        }
    }
}
