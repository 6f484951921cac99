package app.core

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.observability.DyteLogger
import app.controllers.ServiceContainer
import dz.createch.rayhane.R
import io.evbenor.webrtc.WebRtc
import io.webrtc.RendererCommon
import io.webrtc.SurfaceViewRenderer
import io.webrtc.VideoTrack
import participants.Participant
import participants.VideoScaleType

/**
 * [VideoView] is a [LinearLayout] that can be used to render video.
 */
class VideoView : LinearLayout {

    /** Renderer */
    private var renderer: SurfaceViewRenderer? = null

    /** To check whether the [VideoView] is rendering screenshare track or not */
    private var screenShare: Boolean = false

    /** Participant whose track is being render */
    var participant: Participant? = null

    /* Constructor */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_video, this)
        renderer = findViewById(R.id.video_renderer)

        // On every layout change, detach the renderer first so the renderVideo call below adds it
        // without attaching it twice.
        addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            try {
                getVideoTrack()?.let {
                    renderer?.visibility = View.VISIBLE
                    renderer!!.let { renderer ->
                        it.runCatching {

                            (track as VideoTrack).removeSink(renderer)

                        }
                    }


                } ?: run {
                    // No usable track, such as video being disabled, so the renderer surface is
                    // hidden.
                    renderer?.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            renderVideo()
        }
    }

    /** To fetch the video track of the [participant] */
    private fun getVideoTrack() = if (screenShare) {
        // For screenshare, the camera track is used only when screenShareTracks is null and video
        // is enabled.
        participant?.screenShareTrack ?: participant?.takeIf { it.videoEnabled }?.videoTrack
    } else {
        participant?.takeIf { it.videoEnabled }?.videoTrack
    }

    /* Clean up */
    fun release() {
        // Detach the renderer from the track before releasing the renderer itself.
        getVideoTrack()?.let {
            renderer!!.let { renderer ->
                it.runCatching {
                    (track as VideoTrack).removeSink(renderer)
                }
            }
        }
        renderer!!.release()
    }

    /**
     * Called to start the rendering of the video.
     * */
    fun renderVideo() {
        try {
            // runCatching swallows a failed cast or addSink, and the renderer stays visible in
            // that case.
            getVideoTrack()?.let {
                renderer?.visibility = View.VISIBLE
                renderer!!.let { renderer ->
                    it.runCatching {
                        (track as VideoTrack).addSink(renderer)

                    }
                }
            } ?: run {
                renderer?.visibility = View.GONE
            }
        } catch (e: Exception) {
            DyteLogger.instance.logException("VideoView::renderVideo::error", e)
        }
    }

    /**
     * Called to set the scale, rendering context, participant and the type(normal or screenshare) of the video.
     *
     * */
    fun activate(
        controllerContainer: ServiceContainer,
        dyteParticipant: Participant,
        isScreenShare: Boolean,
        videoScaleType: VideoScaleType
    ) {
        // Both fields must be set before renderVideo, since getVideoTrack reads them.
        this.participant = dyteParticipant
        this.screenShare = isScreenShare
        // Video Scale type
        renderer?.setScalingType(
            when (videoScaleType) {
                VideoScaleType.CoverApplied -> {
                    RendererCommon.ScalingType.SCALE_ASPECT_FILL
                }
                VideoScaleType.CoverNotApplied -> {
                    RendererCommon.ScalingType.SCALE_ASPECT_FIT
                }
            }
        )

        try {
            // A failed init is logged, not rethrown; the scaling type set above still applies.
            renderer?.init(WebRtc.eglBase.eglBaseContext, null)// To initialise the [renderer]

        } catch (e: Exception) {
            DyteLogger.instance.logException("VideoView::activate::error", e)
        }
    }

    /**
     * Called to set whether to place the [VideoView] on top of other media surfaces
     *
     * @param isVideoOnTop: true if [VideoView] is placed on top else false
     * */
    fun setZOrderMediaOverlay(isVideoOnTop: Boolean) {
        renderer?.setZOrderMediaOverlay(isVideoOnTop)
    }
}
