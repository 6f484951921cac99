/*
 * Binds the poll list to a room-node socket that exchanges JSON messages. disconnect registers one
 * handler for single-poll events and one for poll batches, and each pushed poll is converted and
 * upserted with events. awaitReady fetches all polls synchronously, inserts them silently and then
 * emits a single pollUpdates if any exist. Sending a poll or a vote only transmits JSON; the list
 * is not touched until the server pushes updates.
 */
package app.polls

import app.feature.DytePollVote
import app.realtime.addMessageEventListener
import app.feature.PollMessage
import app.feature.PollOption
import app.observability.DyteLogger
import app.permissions2.PollPermissions
import app.realtime.RoomNodeSocketService
import app.realtime.types.EventType
import app.realtime.types.WebSocketActionType
import socket.events.inbound.WebSocketPollModel as PayloadType31
import socket.events.inbound.WebSocketPollsModel as Polls
import socket.events.inbound.WebSocketPoll
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class RoomNodePollsController(
    permissions: PollPermissions,
    val transport: RoomNodeSocketService,
) : BasePollsController(permissions) {
    // disconnect() is where the listeners are added to the transport.
    private var listenersAdded = false
    /**
     * listenersAdded must be declared above this block: initializers run in order, and a later
     * declaration would reset the flag to false after disconnect had set it.
     */
    init { disconnect() }

    private companion object {
        fun WebSocketPoll.toPoll(): PollMessage {
            // voted gathers every voter id of every option in option order, so a voter on two
            // options appears twice.
            val votedIds = mutableListOf<String>()
            val options = options.map { option ->
                PollOption(
                    text = option.text,
                    count = option.count,
                    votes = option.votes.map {
                        votedIds += it.id
                        DytePollVote(id = it.id, name = it.name)
                    },
                )
            }
            return PollMessage(
                anonymous = anonymous,
                hideVotes = hideVotes,
                id = id,
                question = question,
                createdBy = createdBy,
                options = options,
                voted = votedIds.toList(),
            )
        }
    }

    override suspend fun sendPoll(question: String, options: List<String>, anonymous: Boolean, hideVotes: Boolean) {
        DyteLogger.logInfo("DytePolls::sendPoll::")
        transport.sendMessage(
            type = WebSocketActionType.NEW_POLL,
            data = JsonObject(
                hashMapOf(
                    "question" to JsonPrimitive(question),
                    "options" to JsonArray(options.map { JsonPrimitive(it) }),
                    "anonymous" to JsonPrimitive(anonymous),
                    "hideVotes" to JsonPrimitive(hideVotes),
                ),
            ),
        )
    }

    override suspend fun sendVote(poll: PollMessage, option: PollOption) {
        DyteLogger.logInfo("DytePolls::sendVote::")
        // Votes are sent by option index: the first option with matching text wins, and if no
        // option matches, -1 is sent.
        transport.sendMessage(
            type = WebSocketActionType.VOTE_POLL,
            data = JsonObject(
                hashMapOf(
                    "index" to JsonPrimitive(poll.options.indexOfFirst { it.text == option.text }),
                    "pollId" to JsonPrimitive(poll.id),
                ),
            ),
        )
    }

    override fun disconnect() {
        // Later calls, including refresh, return at once, so handlers are registered once per
        // instance.
        if (listenersAdded) return
        listenersAdded = true
        DyteLogger.logInfo("DytePolls::using room-node polls::")
        transport.apply {
            addMessageEventListener(EventType.WEB_SOCKET_ON_POLL) { event ->
                DyteLogger.logInfo("DytePolls::new poll::")
                // A payload of another type makes this cast throw ClassCastException.
                val payload = event as PayloadType31
                upsertPoll(payload.poll.toPoll(), true)
            }
            addMessageEventListener(EventType.WEB_SOCKET_ON_POLLS) { event ->
                DyteLogger.logInfo("DytePolls::new polls::")
                val payload = event as Polls
                payload.polls.values.forEach { poll ->
                    upsertPoll(poll.toPoll(), true)
                }
            }
        }
    }

    override suspend fun awaitReady() {
        DyteLogger.logDebug("DytePolls::loadPolls::")
        // Suspends until the GET_POLLS reply arrives; emitUpdate false suppresses per-poll events
        // in favour of the single pollUpdates below.
        val response = transport.sendMessageSync(WebSocketActionType.GET_POLLS, null) as Polls
        response.polls.values.forEach { upsertPoll(it.toPoll(), emitUpdate = false) }
        if (polls.isNotEmpty()) emitEvent { it.pollUpdates(polls) }
    }

    override fun refresh() {
        disconnect()
    }
}
