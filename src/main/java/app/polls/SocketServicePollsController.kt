/*
 * Binds the poll list to a socket service that carries protobuf payloads keyed by action codes.
 * Polls and votes go out through the generated request adapters, and create and update events
 * arrive at a PollsSocketListener bound to this controller. awaitReady requests every poll,
 * decodes the reply, inserts the polls silently and emits one pollUpdates when any exist.
 */
package app.polls

import app.feature.DytePollVote
import app.feature.PollMessage
import app.feature.PollOption
import app.observability.DyteLogger
import app.permissions2.PollPermissions
import app.poll.GetPollsResponse
import app.poll.NewPollRequest
import app.poll.Poll
import app.poll.VotePollRequest
import socketservice.IxtarixSocketService

class SocketServicePollsController(
    permissions: PollPermissions,
    val socket: IxtarixSocketService,
) : BasePollsController(permissions) {

    /**
     * Declared before the init block, so it is already set when disconnect registers it.
     */
    val listener = PollsSocketListener(this)

    // disconnect() is where the listeners are added to the socket.
    init { disconnect() }

    companion object {
        /**
         * pollId becomes id, a missing count becomes 0, and voted lists every vote's userId across
         * all options in option order.
         */
        @JvmStatic fun Poll.toPoll(): PollMessage =
            PollMessage(
                anonymous = anonymous,
                hideVotes = hideVotes,
                id = pollId,
                question = question,
                createdBy = createdBy,
                options = options.map { option ->
                    PollOption(
                        text = option.text,
                        count = option.count?.toInt() ?: 0,
                        votes = option.votes.map {
                            DytePollVote(id = it.userId, name = it.name)
                        },
                    )
                },
                voted = options.flatMap { option -> option.votes.map { it.userId } },
            )
    }

    override suspend fun sendPoll(question: String, options: List<String>, anonymous: Boolean, hideVotes: Boolean) {
        DyteLogger.logInfo("DytePolls::sendPoll::")
        socket.send(
            event = SocketServiceActionType.CREATE_POLL.code,
            payload = NewPollRequest.ADAPTER.encode(
                NewPollRequest(
                    question = question,
                    options = options,
                    anonymous = anonymous,
                    hideVotes = hideVotes,
                )
            ),
        )
    }

    override suspend fun sendVote(poll: PollMessage, option: PollOption) {
        DyteLogger.logInfo("DytePolls::sendVote::")
        // The index is the position of the first option with matching text, as a Long, or -1 when
        // none matches.
        socket.send(
            event = SocketServiceActionType.VOTE_POLL.code,
            payload = VotePollRequest.ADAPTER.encode(
                VotePollRequest(
                    poll_id = poll.id,
                    index = poll.options.indexOfFirst { it.text == option.text }.toLong(),
                )
            ),
        )
    }

    override fun disconnect() {
        DyteLogger.logInfo("DytePolls::using socket-service polls::")
        // One listener object handles both codes.
        socket.addListener(SocketServiceActionType.CREATE_POLL.code, listener)
        socket.addListener(SocketServiceActionType.UPDATE_POLL.code, listener)
    }

    override suspend fun awaitReady() {
        DyteLogger.logDebug("DytePolls::loadPolls::")
        try {
            // A null reply loads nothing; exceptions from the request or from decoding reach the
            // catch below, and any polls upserted before the failure are kept.
            socket.requestResponse(event = SocketServiceActionType.GET_POLLS.code)?.also { bytes ->
                val response = GetPollsResponse.ADAPTER.decode(bytes)
                response.polls.forEach { upsertPoll(it.toPoll(), emitUpdate = false) }
                if (polls.isNotEmpty()) emitEvent { it.pollUpdates(polls) }
            }
        } catch (e: Exception) {
            // Failures while loading polls are ignored.
        }
    }
}
