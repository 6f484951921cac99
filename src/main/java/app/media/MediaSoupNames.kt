/*
 * Maps the names the media engine reads onto the members of ControllerContainer, SessionContext
 * and ParticipantController where those values live. Each extension only forwards and adds no
 * logic, so renaming a target member means changing just the line that reads it.
 */
package app.media

import app.controllers.ControllerContainer
import app.controllers.MediaSoupController
import app.controllers.ParticipantController
import app.media3.LocalMediaHandler
import app.media3.PlatformPermissionsUtils
import app.media3.PlatformUtils
import app.media3.SessionContext
import participants.Participant

/** The parts of the session that the media engine reads, under the names it reads them by. */
internal val ControllerContainer.platformUtilsProvider: SessionContext get() = permissions
/**
 * Reached through permissions, as platformUtilsProvider is, and recomputed on every read, so it
 * always follows the container's current permissions value.
 */
internal val ControllerContainer.permissionController: PlatformPermissionsUtils get() = permissions.devices
internal val ControllerContainer.selfMediaController: MediaSoupController get() = roomController

/**
 * The media utils come from the context's events member and the platform utils from its media
 * member; the names on the two sides do not line up.
 */
internal fun SessionContext.getMediaUtils(): LocalMediaHandler = events
internal fun SessionContext.getPlatformUtils(): PlatformUtils = media

internal fun ParticipantController.onScreenShareStarted(participant: Participant) = onPeerScreenShareStarted(participant)
internal fun ParticipantController.onScreenShareEnded(participant: Participant) = onPeerScreenSharedEnded(participant)
internal fun ParticipantController.onVideoUpdated(participant: Participant) = notifyVideoChanged(participant)
