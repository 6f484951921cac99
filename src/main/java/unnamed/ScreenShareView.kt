/*
 * Shows one participant's screen share inside a container inflated from a layout. It renders at
 * once and registers a ScreenShareListener, so a later share start renders again through
 * updateScreenShare. updateScreenShare rejects two meeting-type ordinals, asks the controller's
 * listener for a video view, moves that view into the container and renders it.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import dz.createch.rayhane.R
import app.observability.RemoteLogger as Logger
import participants.Participant

class ScreenShareView(
    context: Context,
    val participant: Participant
) : FrameLayout(context) {

    val screenShareContainer: FrameLayout

    init {
        inflate(context, R.layout.screenshare_view, this)
        // findViewById is nullable; the assertion fails at construction if the layout lacks this
        // id.
        screenShareContainer = findViewById<FrameLayout>(R.id.screen_share_view)!!
        updateScreenShare(participant)

        participant.addParticipantUpdateListener(ScreenShareListener(this))
    }

    fun updateScreenShare(screenShare: Participant) {
        val controller = screenShare.controller
        // meeting types at ordinals 2 and 4 cannot show a screen share
        val isChatMeeting = when (controller.meetingType.ordinal) {
            0, 1, 3 -> false
            2, 4 -> true
            else -> throw NoWhenBranchMatchedException()
        }
        if (isChatMeeting) {
            Logger.logError(
                "ParticipantController::getScreenShareView::cannot create screenShareView in a CHAT meeting",
                null
            )
            throw IllegalStateException("ScreenShareView not available in CHAT meeting")
        }

        val participantListener = controller.participantListener
        // A null participantListener also yields null and leads to the error below.
        val videoView = participantListener?.createRequest(screenShare)
        var videoUtils = videoView

        if (videoUtils == null) {
            Logger.logError(
                "ParticipantController::getScreenShareView::videoUtils is null",
                null
            )
            throw IllegalStateException("Failed to get screenShareView")
        }
        // Clearing the container and detaching the view from its old parent are both needed,
        // because addView throws if the child already has a parent.
        screenShareContainer.removeAllViews()
        (videoUtils.parent as? ViewGroup)?.removeView(videoUtils)

        screenShareContainer.addView(videoUtils)
        videoUtils.renderVideo()
    }

}

/** The participant controller that a participant belongs to. */
internal val Participant.controller get() = participantController
