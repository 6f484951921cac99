package waitlist

import app.controllers.ParticipantController
import app.core.Result
import app.events2.ControllerListener
import app.events2.EventEmitter
import app.feature.ParticipantFlags
import app.feature.WaitlistPlugin
import app.observability.SdkLogger
import db.WaitListConsumer
import host.HostController
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import participants.LocalPeer

/**
 * The waiting room of the meeting: the peers waiting to be let in, as a host sees them, and the
 * host's accept and reject. Its transport subclasses send the decision and feed the list; the
 * waitlist listeners hear each peer that comes, is accepted or rejected, or stops waiting.
 */
internal abstract class WaitlistController(
    protected val internalEventsEmitter: EventEmitter<ControllerListener>,
    protected val selfParticipant: LocalPeer,
    protected val scope: CoroutineScope,
    protected val participantController: ParticipantController,
    protected val hostController: HostController,
) : EventEmitter<WaitListConsumer>(), ControllerListener {

    protected val waitlistedPlugins = CopyOnWriteArrayList<WaitlistPlugin>()

    /** The waiting peers, in the order they came. */
    val waitlisted: List<WaitlistPlugin>
        get() = waitlistedPlugins.toList()

    val waitlist: List<WaitlistPlugin>
        get() = waitlisted

    protected val permissions
        get() = selfParticipant.permissions

    protected abstract suspend fun acceptWaitlistedRequestInternal(plugin: WaitlistPlugin): Result<Unit, Exception>

    protected abstract suspend fun rejectWaitlistedRequestInternal(plugin: WaitlistPlugin): Result<Unit, Exception>

    suspend fun acceptWaitlisted(plugin: WaitlistPlugin) {
        if (!permissions.waitingRoom.canAcceptRequests) {
            SdkLogger.logError("WaitlistController::acceptWaitlisted::self not permitted")
            return
        }
        if (acceptWaitlistedRequestInternal(plugin) is Result.Success && waitlistedPlugins.remove(plugin)) {
            emitEvent { it.onWaitListParticipantAccepted(plugin) }
            participantController.onWaitlistUpdate()
        }
    }

    suspend fun rejectWaitlisted(plugin: WaitlistPlugin) {
        if (!permissions.waitingRoom.canAcceptRequests) {
            SdkLogger.logError("WaitlistController::rejectWaitlisted::self not permitted")
            return
        }
        if (rejectWaitlistedRequestInternal(plugin) is Result.Success && waitlistedPlugins.remove(plugin)) {
            emitEvent { it.onWaitListParticipantRejected(plugin) }
            participantController.onWaitlistUpdate()
        }
    }

    suspend fun acceptAllWaitlisted() = waitlisted.forEach { acceptWaitlisted(it) }

    suspend fun rejectAllWaitlisted() = waitlisted.forEach { rejectWaitlisted(it) }

    /** A peer came to wait (socket service). */
    fun addToWaitlist(peerId: String, userId: String, displayName: String) {
        if (waitlistedPlugins.any { it.id == peerId }) return
        val plugin = WaitlistPlugin(
            peerId, userId, displayName, ParticipantFlags(false, false, false), participantController, this, scope,
        )
        waitlistedPlugins.add(plugin)
        emitEvent { it.onWaitListParticipantJoined(plugin) }
        participantController.onWaitlistUpdate()
    }

    /** A peer stopped waiting: it left, joined or was let in by another host. */
    fun removeFromWaitlist(peerId: String) {
        val plugin = waitlistedPlugins.firstOrNull { it.id == peerId } ?: return
        if (!waitlistedPlugins.remove(plugin)) return
        emitEvent { it.onWaitListParticipantClosed(plugin) }
        participantController.onWaitlistUpdate()
    }

    // The room node's names of the same changes; it knows a waiting peer by its peer id alone.
    fun addWaitlistedPeer(id: String, name: String?) = addToWaitlist(id, id, name ?: "")

    fun removeWaitlistedPeer(id: String) = removeFromWaitlist(id)

    fun addJoinedPeer(id: String) = removeFromWaitlist(id)
}
