/*
 * Declares the SFU calls of the hive media client. HiveMediaHandler sends a subscriber's answer
 * through renegotiateSessionDescription, a producer's pause state through toggleProducer, and a
 * producer's closing offer through closeProducer.
 */
package app.hive2

import app.meeting.signaling.ConsumePeerRequest
import app.meeting.signaling.ConsumePeerResponse
import app.meeting.signaling.ConsumerCloseRequest
import app.meeting.signaling.ConsumerToggleRequest
import app.meeting.signaling.PeerLeaveRequest
import app.meeting.signaling.PeerLeaveResponse
import app.meeting.signaling.ProducerCloseRequest
import app.meeting.signaling.ProducerClosingResponse
import app.meeting.signaling.ProducerCreateRequest
import app.meeting.signaling.ProducerCreateResponse
import app.meeting.signaling.ProducerToggleRequest
import rtc.messages.CreateTransportRequest
import rtc.messages.CreateTransportResponse
import rtc.messages.RenegotiateRequest

/** The SFU signalling of the hive media client: transports, producers, consumers, kicks and leaving. */
interface SfuSignaler {
    /**
     * Reports the outcome as a Boolean rather than a response object, as kickAll does.
     */
    suspend fun kickPeer(participantId: String): Boolean

    suspend fun kickAll(): Boolean

    suspend fun leaveRoom(request: PeerLeaveRequest): PeerLeaveResponse?

    suspend fun renegotiateSessionDescription(request: RenegotiateRequest)

    suspend fun closeConsumer(request: ConsumerCloseRequest)

    /**
     * A null reply makes handleProducerSignal log a warning and return without calling its
     * callback, so the closing offer gets no answer applied.
     */
    suspend fun closeProducer(request: ProducerCloseRequest): ProducerClosingResponse?

    suspend fun createTransport(request: CreateTransportRequest): CreateTransportResponse?

    suspend fun toggleConsumer(request: ConsumerToggleRequest)

    /**
     * Nullable like leaveRoom and createTransport, so callers must handle a missing reply.
     */
    suspend fun consumePeer(request: ConsumePeerRequest): ConsumePeerResponse?

    suspend fun createProducer(request: ProducerCreateRequest): ProducerCreateResponse?

    suspend fun toggleProducer(request: ProducerToggleRequest)
}
