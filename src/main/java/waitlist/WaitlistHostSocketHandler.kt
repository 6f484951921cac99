/*
 * Handles the host side of the waiting room over the socket service. Accept and deny encode the
 * user ids with the message ADAPTER and send them without waiting for a reply.
 * getWaitlistedParticipants asks the server and maps the reply to WaitlistedParticipant.
 * hostEvents turns two socket listeners into a flow of WaitlistEvent that lasts until its
 * collector cancels.
 */
package waitlist

import app.core.Result
import app.observability.SdkLogger
import app.room.AcceptWaitingRoomRequests
import app.room.DenyWaitingRoomRequests
import app.room.GetWaitingRoomRequests
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import socketservice.HiveEvent
import socketservice.MessageListener
import socketservice.MessageType
import socketservice.SocketService
import socketservice.IxtarixSocketService

/**
 * @suppress
 */
class DefaultWaitlistHostSocketHandler(socket: IxtarixSocketService) : WaitlistHostHandler {
    private val socket: SocketService = socket

    /**
     * Success only means the message was encoded and handed to send. It says nothing of the
     * server's answer, and an exception from either step becomes Failure.
     */
    override suspend fun acceptWaitlistedParticipant(userIds: List<String>): Result<Unit, Exception> {
        val data = AcceptWaitingRoomRequests(user_ids = userIds)
        return try {
            val payload = AcceptWaitingRoomRequests.ADAPTER.encode(data)
            socket.send(HiveEvent.ACCEPT_WAITING_ROOM_REQUESTS.value, payload = payload)
            Result.Success(Unit)
        } catch (e : Exception) {
            Result.Failure(e)
        }
    }

    override suspend fun getWaitlistedParticipants(): List<WaitlistedParticipant> {
        // A null reply returns an empty list, the same result callers get for a waiting room with
        // nobody in it.
        val payload = socket.requestResponse(HiveEvent.GET_WAITING_ROOM_REQUESTS.value) ?: return emptyList()

        val getWaitingRoomRequests = try {
            GetWaitingRoomRequests.ADAPTER.decode(payload)
        } catch (e: Exception) {
            SdkLogger.instance.logWarn("WaitlistHostSocketHandler::getWaitlistedParticipants::failed to decode GetWaitingRoomRequests")
            return emptyList()
        }

        return getWaitingRoomRequests.requests.map { request ->
            WaitlistedParticipant(peerId = request.peerId, userId = request.userId, displayName = request.displayName)
        }

    }

    override suspend fun rejectWaitlistedParticipant(userIds: List<String>): Result<Unit, Exception> {
        val data = DenyWaitingRoomRequests(userIds = userIds)
        return try {
            val payload = DenyWaitingRoomRequests.ADAPTER.encode(data)
            socket.send(HiveEvent.DENY_WAITING_ROOM_REQUESTS.value, payload = payload)
            Result.Success(Unit)
        } catch (e : Exception) {
            Result.Failure(e)
        }
    }

    /**
     * Each collection registers a new listener for both message types. awaitClose keeps the
     * producer open and removes both listeners on cancellation, so repeated collections leave no
     * listeners behind. flowOn moves this upstream work onto Dispatchers.IO.
     */
    override fun hostEvents(): Flow<WaitlistEvent> = callbackFlow<WaitlistEvent> {
        val listener = WaitlistHostEventListener(this@DefaultWaitlistHostSocketHandler, this)
        socket.addListener(HiveEvent.GET_WAITING_ROOM_REQUESTS.value, listener)
        socket.addListener(MessageType.PEER_JOINED_BROADCAST.value, listener)

        awaitClose {
            socket.removeListener(HiveEvent.GET_WAITING_ROOM_REQUESTS.value, listener)
            socket.removeListener(MessageType.PEER_JOINED_BROADCAST.value, listener)
        }
    }.flowOn(Dispatchers.IO)



    /**
     * Maps raw socket messages to WaitlistEvent and pushes them into the producer of the flow that
     * created it.
     */
    private class WaitlistHostEventListener(
        private val handler: DefaultWaitlistHostSocketHandler,
        private val producer: ProducerScope<WaitlistEvent>,
    ) : MessageListener {
        override fun onMessage(messageType: Int, room: String?, payload: ByteArray?) {

            // A missing or undecodable payload still emits WaitlistUpdated with an empty list, so
            // the controller's sync then removes every local entry.
            if (messageType == HiveEvent.GET_WAITING_ROOM_REQUESTS.value) {
                val waitlist = payload?.let {
                    try {
                        GetWaitingRoomRequests.ADAPTER.decode(it).requests.map { request ->
                            WaitlistedParticipant(peerId = request.peerId, userId = request.userId, displayName = request.displayName)
                        }
                    } catch (e: Exception) {
                        SdkLogger.instance.logWarn("WaitlistHostSocketHandler::handleWaitlistHostEvent::failed to decode GetWaitingRoomRequests")
                        emptyList()
                    }
                } ?: emptyList()

                // trySend does not suspend: if the flow is closed or its buffer is full, the event
                // is dropped.
                producer.trySend(WaitlistEvent.WaitlistUpdated(waitlist))
            } else if (messageType == MessageType.PEER_JOINED_BROADCAST.value) {
                payload?.let {
                    try {
                        val response = app.meeting.signaling.PeerJoinBroadcastResponse.ADAPTER.decode(it)
                        val peerId = response.participant?.peerId
                        // A broadcast without a participant or peerId, or one that fails to
                        // decode, emits nothing.
                        if (peerId != null) {
                            producer.trySend(WaitlistEvent.PeerJoinedMeeting(peerId))
                        }
                    } catch (e: Exception) {
                        // ignore
                    }
                }
            }
        }
    }
}
