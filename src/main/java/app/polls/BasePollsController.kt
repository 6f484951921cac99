/*
 * Keeps the shared in-memory poll list and notifies PollListener subscribers when it changes.
 * Subclasses feed server polls through upsertPoll, implement sending and awaitReady, and register
 * their listeners in disconnect, which refresh calls.
 */
package app.polls

import app.events2.EventEmitter
import app.feature.PollMessage
import app.feature.PollOption
import app.observability.DyteLogger
import app.permissions2.PollPermissions
import listeners.PollListener

abstract class BasePollsController(val permissions: PollPermissions) : EventEmitter<PollListener>(), SocketLifecycle {
    val logger = DyteLogger
    val polls = arrayListOf<PollMessage>()

    fun upsertPoll(poll: PollMessage, emitUpdate: Boolean) {
        // Without view permission, incoming polls are dropped and nothing is emitted.
        if (!permissions.canView) {
            logger.logWarn("PollsController::onNewPoll::not permitted to view poll")
            return
        }

        val current = polls.toList()
        val existing = current.firstOrNull { it.id == poll.id }
        if (existing == null) {
            polls.add(poll)
            if (emitUpdate) {
                emitEvent { it.newPoll(poll) }
                // pollUpdates receives the live list, not a snapshot.
                emitEvent { it.pollUpdates(polls) }
            }
            return
        }

        // An update keeps the stored poll's metadata, takes only options and voted from the
        // incoming poll, and stays at the same index.
        val replacement = PollMessage(
            anonymous = existing.anonymous,
            hideVotes = existing.hideVotes,
            id = existing.id,
            question = existing.question,
            createdBy = existing.createdBy,
            options = poll.options,
            voted = poll.voted,
        )
        val index = polls.indexOf(existing)
        polls.removeAt(index)
        polls.add(index, replacement)
        // Updates to existing polls emit only pollUpdates, never newPoll.
        if (emitUpdate) emitEvent { it.pollUpdates(polls) }
    }

    /** Loads the room's polls; the join calls it. */
    suspend fun loadPolls() = awaitReady()

    abstract suspend fun sendPoll(question: String, options: List<String>, anonymous: Boolean, hideVotes: Boolean)
    abstract suspend fun sendVote(poll: PollMessage, option: PollOption)

    open fun refresh() {
        disconnect()
    }
}
