package app.polls

import app.events2.EventEmitter
import app.feature.PollMessage
import app.feature.PollOption
import app.observability.DyteLogger
import app.permissions2.PollPermissions
import db.DtlsParameters

abstract class BasePollsController(val permissions: PollPermissions) : EventEmitter<DtlsParameters>(), SocketLifecycle {
    val logger = DyteLogger
    val polls = mutableListOf<PollMessage>()

    /**
     * Without view permission this does nothing. An unseen id is appended; a known id is replaced
     * in place, keeping its metadata and taking options and voted from the new copy.
     */
    fun upsertPoll(poll: PollMessage, emitUpdate: Boolean) {
        if (!permissions.canView) {
            logger.logWarn("PollsController::onNewPoll::not permitted to view poll")
            return
        }

        val current = polls.toList()
        val existing = current.firstOrNull { it.id == poll.id }
        if (existing == null) {
            polls.add(poll)
            if (emitUpdate) {
                emitEvent { onAddPoll(poll) }
                // setPolls receives the live mutable list, not a snapshot.
                emitEvent { setPolls(polls) }
            }
            return
        }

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
        // Removing then inserting at the same index keeps the poll's position in the list.
        polls.add(index, replacement)
        if (emitUpdate) emitEvent { setPolls(polls) }
    }

    abstract suspend fun sendPoll(question: String, options: List<String>, anonymous: Boolean, hideVotes: Boolean)
    abstract suspend fun sendVote(poll: PollMessage, option: PollOption)

    override fun refresh() {
        disconnect()
    }
}
