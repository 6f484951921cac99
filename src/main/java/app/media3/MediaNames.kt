package app.media3

/** The names other packages give the platform context and its parts. */
typealias UtilsProvider = SessionContext
internal typealias WaitlistHostHandler = WebViewController
internal typealias MediaUtils = LocalMediaHandler
internal typealias MediaStore = app.media.MediaUtils

/** The platform context of a session, and the activity it runs in, as the video views reach them. */
internal val app.controllers.ControllerContainer.appContext: SessionContext get() = permissions
internal val SessionContext.activityHolder: PlatformUtils get() = media

internal fun app.core.VideoView.setup(
    controllerContainer: app.controllers.ControllerContainer,
    participant: participants.Participant,
    isScreenShare: Boolean,
    videoScaleType: participants.VideoScaleType,
) = activate(controllerContainer, participant, isScreenShare, videoScaleType)
