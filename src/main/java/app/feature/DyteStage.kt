package app.feature

import app.stage.StageControllerBase
import kotlinx.coroutines.CoroutineScope

/**
 * The stage of the meeting, as the bridge drives it: each action goes to the stage controller of
 * the transport in use.
 */
class DyteStage internal constructor(internal val meetingClient: StageControllerBase) {
    /** The stage controller's scope, on which the bridge launches the actions. */
    val scope: CoroutineScope
        get() = meetingClient.scope

    internal val client: StageControllerBase
        get() = meetingClient

    suspend fun requestAccess() = requestStageAccess(this)

    suspend fun cancelRequestAccess() = DyteStageCancelRequestAccess(this)()

    suspend fun grantAccess(id: String) = DyteStageGrantAccess(this, id)()

    suspend fun grantAccessToAll() = DyteStageGrantAccessAll(this)()

    suspend fun denyAccess(id: String) = DyteStageDenyAccess(this, id)()

    suspend fun denyAccessToAll() = DyteStageDenyAccessAll(this)()

    suspend fun join() = joinStage(this)

    suspend fun leave() = leaveStage(this)

    suspend fun kick(id: String) = kickParticipant(this, id)
}

/** The stage helpers' name of the same object. */
typealias Stage = DyteStage
