/*
 * Carries SFU signaling calls over a socket service. Each call encodes its request message and
 * tags it with a MessageType event value. It then either sends it one-way with send, or waits
 * through requestResponse and decodes the matching response type. The socket is the only state,
 * and this class imposes no order on calls. Failures come back as a log line plus false, null or
 * no effect, except where encoding or the socket call sits outside a try block.
 */
package app.hive2

import app.meeting.signaling.ConsumePeerRequest
import app.meeting.signaling.ConsumePeerResponse
import app.meeting.signaling.ConsumerCloseRequest
import app.meeting.signaling.ConsumerToggleRequest
import app.meeting.signaling.KickAllPeersRequest
import app.meeting.signaling.KickAllPeersResponse
import app.meeting.signaling.KickPeerRequest
import app.meeting.signaling.KickPeerResponse
import app.meeting.signaling.PeerLeaveRequest
import app.meeting.signaling.PeerLeaveResponse
import app.meeting.signaling.ProducerCloseRequest
import app.meeting.signaling.ProducerClosingResponse
import app.meeting.signaling.ProducerCreateRequest
import app.meeting.signaling.ProducerCreateResponse
import app.meeting.signaling.ProducerToggleRequest
import app.observability.AppLogger
import rtc.messages.CreateTransportRequest
import rtc.messages.CreateTransportResponse
import rtc.messages.RenegotiateRequest
import socketservice.MessageType
import socketservice.IxtarixSocketService
import socketservice.SocketService

class HiveSfuSocketHandler(socketService: IxtarixSocketService): SfuSignaler {
    /**
     * Kept as the general SocketService type, since only requestResponse and send are used here.
     */
    private val socket: SocketService = socketService
    override suspend fun kickPeer(participantId: String): Boolean {
        AppLogger.logInfoMessage("HiveSFUSocketHandler::kickPeer $participantId")
        // Encoding and the request below sit outside the try block, so exceptions they throw reach
        // the caller instead of becoming false.
        val body = KickPeerRequest(participantId = participantId).encode()
        // A null reply returns false from kickPeer through the run block before any decoding is
        // tried.
        val response = socket.requestResponse(event = MessageType.KICK_PEER.value, payload = body) ?: run {
            AppLogger.logWarn("HiveSFUSocketHandler::kickPeer::socket response is null")
            return false
        }
        try {
            val decoded = KickPeerResponse.ADAPTER.decode(response)
            // Only the exact status string "success" counts. Any other value, including an empty
            // one, gives false.
            return decoded.status == "success"
        } catch (e: Exception){
            AppLogger.logWarn("HiveSFUSocketHandler::kickPeer::failed to decode KickPeerResponse")
            return  false
        }
    }
    override suspend fun kickAll(): Boolean {
        AppLogger.logInfo("HiveSFUSocketHandler::kickAll")
        val body = KickAllPeersRequest().encode()
        // Same null-reply handling as kickPeer: no reply means false, and the decode step is
        // skipped.
        val response = socket.requestResponse(event = MessageType.KICK_ALL.value, payload = body) ?: run {
            AppLogger.logWarn("HiveSFUSocketHandler::kickAll::socket response is null")
            return false
        }
        try {
            val decoded = KickAllPeersResponse.ADAPTER.decode(response)
            // The result depends only on the status field, compared to "success" exactly as in
            // kickPeer.
            return decoded.status == "success"
        } catch (e: Exception){
            AppLogger.logWarn("HiveSFUSocketHandler::kickAll::failed to decode KickAllPeersResponse")
            return  false
        }
    }

    override suspend fun leaveRoom(request: PeerLeaveRequest): PeerLeaveResponse? {
        try {
            val body = PeerLeaveRequest.ADAPTER.encode(request)
            // Here the request is inside the try block, so a socket exception is logged and gives
            // null.
            val response = socket.requestResponse(event = MessageType.LEAVE_ROOM.value, payload = body)
            // The !! turns a null reply into an exception, which the catch below also maps to
            // null. A missing reply and an undecodable one therefore look the same to the caller.
            return PeerLeaveResponse.ADAPTER.decode(response!!)
        } catch (e: Exception) {
            AppLogger.logErrorMessage("HiveSocketHandler: Error on leave room: ${e.message}")
            return null
        }
    }

    override suspend fun renegotiateSessionDescription(request: RenegotiateRequest) {
        try {
            val body = RenegotiateRequest.ADAPTER.encode(request)
            // One-way send: nothing is awaited or decoded, so the caller gets no sign that the
            // peer applied the renegotiation.
            socket.send(
                event = MessageType.RENEGOTIATE_SESSION_DESCRIPTION.value,
                payload = body
            )
        } catch (e: Exception) {
            AppLogger.logErrorMessage("HiveSocketHandler: Error on renegotitate session description: ${e.message}")
        }
    }

    override suspend fun closeConsumer(request: ConsumerCloseRequest) {
        try {
            val body = ConsumerCloseRequest.ADAPTER.encode(request)
            // Fire-and-forget like renegotiation. An encode or send exception is only logged.
            socket.send(
                event = MessageType.CLOSE_CONSUMER.value,
                payload = body
            )
        } catch (e: Exception) {
            AppLogger.logErrorMessage("HiveSocketHandler: Error on close consumer: ${e.message}")
        }
    }

    override suspend fun closeProducer(request: ProducerCloseRequest): ProducerClosingResponse? {
        try {
            val body = ProducerCloseRequest.ADAPTER.encode(request)
            val response = socket.requestResponse(
                event = MessageType.CLOSE_PRODUCER.value,
                payload = body
            )
            // Null reply and decode failure both end in the catch below and return null.
            return ProducerClosingResponse.ADAPTER.decode(response!!)
        } catch (e: Exception) {
            AppLogger.logErrorMessage("HiveSocketHandler: Error on close producer: ${e.message}")
            return null
        }
    }

    override suspend fun createTransport(request: CreateTransportRequest): CreateTransportResponse? {
        try {
            val body = CreateTransportRequest.ADAPTER.encode(request)
            // Waits for a reply, unlike the one-way consumer and producer toggles. The caller
            // needs the decoded response, so a failed exchange surfaces as null.
            val response = socket.requestResponse(
                event = MessageType.CREATE_WEBRTC_TRANSPORT.value,
                payload = body
            )
            // As in the other request-reply methods, !! routes a missing reply into the catch,
            // which returns null.
            return CreateTransportResponse.ADAPTER.decode(response!!)
        } catch (e: Exception) {
            AppLogger.logErrorMessage("HiveSocketHandler: Error on create transport: ${e.message}")
            return null
        }
    }

    override suspend fun toggleConsumer(request: ConsumerToggleRequest) {
        try {
            val body = ConsumerToggleRequest.ADAPTER.encode(request)
            // Sent without awaiting a reply, so a toggle the server rejects cannot be detected
            // here.
            socket.send(event = MessageType.TOGGLE_CONSUMER.value, payload = body)
        } catch (e: Exception) {
            AppLogger.logErrorMessage("HiveSocketHandler: Error on toggle consumer: ${e.message}")
        }
    }

    override suspend fun consumePeer(request: ConsumePeerRequest): ConsumePeerResponse? {
        try {
            val body = ConsumePeerRequest.ADAPTER.encode(request)
            val response = socket.requestResponse(event = MessageType.CONSUME.value, payload = body)
            // A null reply or a bad payload both yield null after an error log.
            return ConsumePeerResponse.ADAPTER.decode(response!!)
        } catch (e: Exception) {
            AppLogger.logErrorMessage("HiveSocketHandler: Error on consume: ${e.message}")
            return null
        }
    }

    override suspend fun createProducer(request: ProducerCreateRequest): ProducerCreateResponse? {
        try {
            val body = ProducerCreateRequest.ADAPTER.encode(request)
            // Sent under the PRODUCE event. The reply is decoded as ProducerCreateResponse, and
            // any failure on the way gives null.
            val response = socket.requestResponse(event = MessageType.PRODUCE.value, payload = body)
            return ProducerCreateResponse.ADAPTER.decode(response!!)
        } catch (e: Exception) {
            AppLogger.logErrorMessage("HiveSocketHandler: Error on produce: ${e.message}")
            return null
        }
    }

    override suspend fun toggleProducer(request: ProducerToggleRequest) {
        try {
            val body = ProducerToggleRequest.ADAPTER.encode(request)
            // Fire-and-forget, like toggleConsumer. Only a thrown exception leaves a trace, in the
            // error log.
            socket.send(event = MessageType.TOGGLE_PRODUCER.value,payload = body)
        } catch (e: Exception) {
            AppLogger.logErrorMessage("HiveSocketHandler: Error on toggle producer: ${e.message}")
        }
    }
}
