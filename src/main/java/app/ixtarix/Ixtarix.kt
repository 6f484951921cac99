/*
 * Manages one WebSocket connection to a fixed URL through a Ktor client: it opens the session,
 * runs a read job and turns incoming frames into listener callbacks, answers a server text ping,
 * and closes the session if no ping arrives in time. `state` records the socket phase and `event`
 * holds the last event sent to observers, and `notifyState` updates it at every phase change.
 * `connect` must succeed before `requestResponse` or `sendRequest` will send, since both refuse
 * unless the state is OPEN. A lost connection can start `tryReconnection`, which loops over
 * `connectInternal` and then restarts the ping timer and the read job. Every background job is
 * launched on `scope`, so `disconnect` stops all of them with one call.
 */
package app.ixtarix

import io.ktor.client.HttpClient
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.http.URLParserException
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readBytes
import io.ktor.websocket.readReason
import io.ktor.websocket.readText
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import app.ixtarix.logging.Logger2 as Logger
// In this file ConnectionState is the session's SocketState, and ConnectionEvent the state the
// listener hears.
import app.ixtarix.SocketState as ConnectionState
import app.ixtarix.ConnectionState as ConnectionEvent
import socket.SocketMessage
import socketservice.IxtarixSocketService.LoggingListener
import timing.Clock
import timing.SystemClock
import core.ClientException
import java.util.LinkedHashSet
import kotlin.concurrent.withLock

class Ixtarix(
    private val url: String,
    private val options: IxtarixConfiguration
) {
    /**
     * Set by `connect` and reused by `tryReconnection` when it starts a new read job after a
     * reconnect.
     */
    internal var listener: IxtarixListener? = null
    internal var session: DefaultClientWebSocketSession? = null
    /**
     * True only while the `tryReconnection` loop runs. While it is set, `connect` refuses,
     * `retryOrFail` does not recurse, and `disconnect` goes ahead even from CLOSED.
     */
    private var reconnecting = false
    /**
     * The job that reads the current session. `closeOnPingTimeout` cancels it, and a successful
     * connect or reconnect replaces it.
     */
    private var sessionJob: Job? = null
    private var pingJob: Job? = null
    /**
     * Runs `closeOnPingTimeout` once `pingJob` fires. It is kept apart from `pingJob`, so
     * `cancelPingJob` does not reach it.
     */
    private var customPingJob: Job? = null
    internal val logger: Logger = LoggingListener
    private val clock: Clock = SystemClock()
    private val httpClient: HttpClient = HttpClient { install(WebSockets) }
    var state: ConnectionState = ConnectionState.CLOSED
    var event: ConnectionEvent = ConnectionEvent.Disconnected(
        CloseReason.Codes.NORMAL.code.toInt(),
        "Client has not started connection yet"
    )
    /**
     * Response waiters keyed by event number. Every access goes through `listeners.lock`, because
     * the read job and callers may run on different threads.
     */
    internal val listeners: ListenerRegistry = ListenerRegistry(logger)
    /**
     * SupervisorJob keeps one failed child from cancelling its siblings. `cancelChildren` in
     * `disconnect` stops the read job, the ping timers and pending response deferreds together.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Returns early when CLOSING or CLOSED, so a timeout that fires during another close does
     * nothing. It reports close code 3002 but does not call `tryReconnection`.
     */
    private suspend fun closeOnPingTimeout() {
        when (state) {
            ConnectionState.CLOSED -> {
                return
            }
            ConnectionState.CLOSING -> {
                return
            }
            else -> {
                state = ConnectionState.CLOSING
                logger.warn("Ixtarix: Closing websocket session on Ping timeout...")
                sessionJob?.cancel()
                session?.close(CloseReason(3002, "Ping timeout"))
                state = ConnectionState.CLOSED
                logger.info("Ixtarix: Websocket session closed on Ping timeout!")
                notifyState(ConnectionEvent.Disconnected(3002, "Ping timeout"))
            }
        }
    }

    /**
     * The bytes are decoded as a SocketMessage before dispatch. A decode exception propagates to
     * whichever coroutine read the frame.
     */
    private suspend fun onBinaryFrame(event: Frame.Binary, clientListener: IxtarixListener?) {
        val message = SocketMessage.ADAPTER.decode(event.readBytes())
        runOnMain(BinaryDispatch(clientListener, this, event, message))
    }

    private suspend fun onCloseFrame(event: Frame.Close, clientListener: IxtarixListener?) {
        state = ConnectionState.CLOSED
        // A close frame with no readable reason is reported as GOING_AWAY (1001). The client
        // listener is told on Main first, then observers get the Disconnected event.
        val reason = event.readReason() ?: CloseReason(
            CloseReason.Codes.GOING_AWAY,
            "Connection closed by server."
        )
        runOnMain(CloseNotifier(clientListener, this, reason))
        notifyState(ConnectionEvent.Disconnected(reason.code.toInt(), reason.message))
    }

    private suspend fun onTextFrame(event: Frame.Text, clientListener: IxtarixListener?) {
        // "2" is the server's custom ping
        if (event.readText() == "2") {
            // Answering the ping also restarts the timeout timer. Any other text goes to the
            // listener.
            handleCustomPing()
            return
        }
        runOnMain(TextDispatch(clientListener, this, event))
    }

    private suspend fun onConnectionLost(event: Exception, clientListener: IxtarixListener?) {
        // Ignoring losses once closing or closed keeps a drop reported after `disconnect` or a
        // ping-timeout close from starting reconnection.
        if (state == ConnectionState.CLOSING || state == ConnectionState.CLOSED) {
            return
        }
        logger.onDisconnectDetected()
        cancelPingJob()
        val reason =
            CloseReason(CloseReason.Codes.GOING_AWAY, "Detected disconnection! Trying to reconnect...")
        state = ConnectionState.CLOSING
        session?.close(reason)
        // The state is CLOSED before `tryReconnection` runs. That is the only state from which its
        // loop can reconnect. This coroutine suspends until the reconnection loop ends.
        state = ConnectionState.CLOSED
        runOnMain(ErrorNotifier(clientListener, this, event))
        notifyState(ConnectionEvent.Disconnected(reason.code.toInt(), reason.message))
        if (options.autoReconnect) {
            tryReconnection()
        }
    }

    /**
     * Needs a Main dispatcher to exist, and it suspends the caller until the block has run.
     */
    private suspend fun runOnMain(block: () -> Unit) = withContext(Dispatchers.Main) {
        block()
    }

    /**
     * Cancels only the timer, so a close already started by `customPingJob` keeps running.
     */
    fun cancelPingJob() {
        if (pingJob?.isActive == true) {
            pingJob?.cancel()
        }
    }

    /**
     * Only CLOSED with no reconnection running goes ahead. OPEN fails with UrlRejected, CONNECTING
     * or a running reconnection with UrlUnreachable, and CLOSING with UrlTimeout.
     */
    suspend fun connect(clientListener: IxtarixListener): Result<Unit, SocketError> {
        when (state) {
            ConnectionState.OPEN -> return Result.Failure(SocketError.UrlRejected(url))
            ConnectionState.CONNECTING -> return Result.Failure(SocketError.UrlUnreachable(url))
            else -> {
                if (reconnecting) {
                    return Result.Failure(SocketError.UrlUnreachable(url))
                }
                if (state == ConnectionState.CLOSING) {
                    return Result.Failure(SocketError.UrlTimeout(url))
                }
            }
        }
        listener = clientListener
        return try {
            logger.info("Ixtarix: connecting..")
            session = connectInternal()
            // A timer left over from an earlier session would otherwise close this new session
            // when it fires.
            cancelPingJob()
            if (options.disconnectOnPingTimeout) {
                startPingTimeout(options.pingTimeoutInMillis)
            }
            val currentSession = session
            if (currentSession != null) {
                sessionJob = scope.launch {
                    with(IncomingMessagesJob(currentSession, this@Ixtarix, clientListener)) { invoke() }
                }
            }
            // A successful connection resets the attempt count and delay for later retries and
            // reconnections.
            clock.reset()
            logger.info("Ixtarix: connected to ${session?.call}")
            runOnMain { listener?.onConnected(this, null) }
            notifyState(ConnectionEvent.Open)
            Result.Success(Unit)
        } catch (t: CancellationException) {
            logger.error("Ixtarix: error while connecting: ${t.message}")
            notifyState(ConnectionEvent.Idle)
            throw t
        } catch (ex: URLParserException) {
            logger.error("Ixtarix: error while connecting: Invalid WS URL ${ex.message}")
            val error = SocketError.InvalidUrl(url)
            notifyState(ConnectionEvent.Idle)
            Result.Failure(error)
        } catch (ex: ResponseException) {
            logger.error("Ixtarix: error while connecting: ${ex.response.status.value}; ${ex.message}")
            val error = SocketError.ConnectFailure(url, ex)
            notifyState(ConnectionEvent.Idle)
            retryOrFail(error, clientListener)
        } catch (e: Exception) {
            logger.error("Ixtarix: error while connecting: ${e.message}")
            val failure = SocketError.ConnectFailure(url, e)
            notifyState(ConnectionEvent.Idle)
            retryOrFail(failure, clientListener)
        }
    }

    /**
     * Each retry calls `connect` again, nested inside the failed call. The delay runs before the
     * attempt check, even on the last try. Example: when `attempts()` reports 3 and
     * `maxReconnectionAttempts` is 3, the condition fails and the latest error is returned.
     */
    private suspend fun retryOrFail(failure: SocketError, clientListener: IxtarixListener): Result<Unit, SocketError> {
        if (options.retryConnectionOnFailure) delay(clock.nextDelay())
        if (options.retryConnectionOnFailure && clock.attempts() < options.maxReconnectionAttempts) {
            if (state != ConnectionState.OPEN && !reconnecting)
                return connect(clientListener)
        }
        return Result.Failure(failure)
    }

    suspend fun disconnect() {
        when (state) {
            // From CLOSED it carries on only while a reconnection is flagged. In that case it
            // clears the flag and cancels the scope's jobs.
            ConnectionState.CLOSED -> if (!reconnecting) return
            ConnectionState.CLOSING -> return
            else -> {}
        }
        reconnecting = false
        state = ConnectionState.CLOSING
        logger.info("Ixtarix: Closing websocket session...")
        scope.coroutineContext.cancelChildren()
        val reason = CloseReason(CloseReason.Codes.NORMAL, "Connection closed by client")
        session?.close(reason)
        state = ConnectionState.CLOSED
        logger.info("Ixtarix: Websocket session closed")
        // The client listener hears about the disconnect on Main before observers get the
        // Disconnected event with code 1000.
        runOnMain(DisconnectAction(this))
        notifyState(ConnectionEvent.Disconnected(reason.code.toInt(), reason.message))
    }

    /**
     * Replies with "3" and restarts the timer, so the timeout measures the gap between server
     * pings rather than the age of the session.
     */
    suspend fun handleCustomPing() {
        cancelPingJob()
        session?.send(Frame.Text("3"))
        if (options.disconnectOnPingTimeout) {
            startPingTimeout(options.pingTimeoutInMillis)
        }
    }

    suspend fun requestResponse(event: Int, messageId: String, payload: ByteArray?): Result<SocketMessage, ConnectionResult> {
        if (state != ConnectionState.OPEN) return Result.Failure(ConnectionResult.Closed(event))
        // The deferred is a child of the scope's job, so `cancelChildren` in `disconnect` cancels
        // a pending wait. That cancellation is not a `TimeoutCancellationException`, so it ends up
        // as `Failure`.
        val response = CompletableDeferred<SocketMessage>(scope.coroutineContext.job)
        // The reply comes back with the same event and id; the listener waits for it under the event.
        val listener = MessageResponseListener(messageId, this, response)
        listeners.lock.withLock {
            listeners.listenersByEvent.getOrPut(event) { LinkedHashSet() }.add(listener)
        }
        val sent = sendRequest(event, messageId, payload)
        return try {
            // A failed send is thrown as its reason and caught by the general handler, so the
            // caller gets ConnectionResult.Failure rather than a timeout.
            if (sent is Result.Failure) throw sent.reason
            withTimeout(options.responseTimeoutInMillis) {
                RequestResponseJob(response)()
            }
        } catch (t: TimeoutCancellationException) {
            logger.error("Ixtarix: requestResponse timeout after ${options.responseTimeoutInMillis}ms!!")
            val error = ConnectionResult.Timeout(options.responseTimeoutInMillis, event)
            Result.Failure(error)
        } catch (err: Exception) {
            logger.error("Ixtarix: exception in requestResponse -> ${err.message}")
            val error = ConnectionResult.Failure(event, err)
            Result.Failure(error)
        } finally {
            removeEventListener(event, listener)
        }
    }

    suspend fun sendRequest(event: Int, messageId: String, payload: ByteArray?): Result<Unit, ClientException> {
        if (state != ConnectionState.OPEN) return Result.Failure(ReconnectResult.ReconnectClosed(event))
        // Sending in the scope's context means `disconnect` cancels a send that is still in
        // flight.
        return withContext(scope.coroutineContext) {
            // The frame is a SocketMessage carrying the event, the id and the payload.
            SendMessageJob(event, messageId, payload, this@Ixtarix)()
        }
    }

    /**
     * Works in two stages. Example: with a timeout of 30000, if nothing calls `cancelPingJob`
     * within 30 s, the timer launches `closeOnPingTimeout` as a separate job. After that,
     * cancelling the timer cannot interrupt the close.
     */
    fun startPingTimeout(timeout: Long) {
        try {
            val onPingTimeout = {
                customPingJob = scope.launch { closeOnPingTimeout() }
            }
            pingJob = scope.launch {
                delay(timeout)
                onPingTimeout()
            }
        } catch (t: Exception) {
            logger.error("Ixtarix: Ping timeout exception -> ${t.message}")
        }
    }

    /**
     * Observers get Stopped first, then one Reconnecting per try and ReconnectFailed per failed
     * try. The run ends with Reconnected, after the timer and read job are restarted, or with
     * Closed once the attempts are used up.
     */
    suspend fun tryReconnection() {
        if (state == ConnectionState.OPEN) return
        if (reconnecting) return
        reconnecting = true
        notifyState(ConnectionEvent.Stopped)
        // The loop leaves as soon as `connectInternal` sets OPEN. Only failed tries wait
        // `clock.nextDelay()`.
        while (clock.attempts() < options.maxReconnectionAttempts && state != ConnectionState.OPEN) {
            try {
                session = reconnectInternal()
            } catch (t: CancellationException) {
                throw t
            } catch (e: Exception) {
                delay(clock.nextDelay())
            }
        }
        reconnecting = false
        if (state == ConnectionState.OPEN) {
            clock.reset()
            cancelPingJob()
            if (options.disconnectOnPingTimeout) startPingTimeout(options.pingTimeoutInMillis)
            val currentSession = session
            if (currentSession != null) {
                val currentListener = listener
                sessionJob = scope.launch {
                    with(IncomingMessagesJob(currentSession, this@Ixtarix, currentListener)) { invoke() }
                }
            }
            notifyState(ConnectionEvent.Reconnected)
            return
        }
        notifyState(ConnectionEvent.Closed)
    }

    /**
     * The set for the event stays in the map even when it becomes empty.
     */
    fun removeEventListener(id: Int, eventListener: SocketEventListener) {
        listeners.lock.withLock {
            listeners.listenersByEvent[id]?.remove(eventListener)
        }
    }

    /**
     * Failure puts the state back to CLOSED before rethrowing, so a later `connect` or reconnect
     * try is not blocked by CONNECTING.
     */
    private suspend fun connectInternal(): DefaultClientWebSocketSession {
        state = ConnectionState.CONNECTING
        notifyState(ConnectionEvent.Opening)
        val ss = try {
            httpClient.webSocketSession(url)
        } catch (e: Exception) {
            state = ConnectionState.CLOSED
            throw e
        }
        state = ConnectionState.OPEN
        return ss
    }

    /**
     * The attempt count is read before the try and again after a failure. Cancellation passes
     * through without a ReconnectFailed event.
     */
    private suspend fun reconnectInternal(): DefaultClientWebSocketSession {
        try {
            notifyState(ConnectionEvent.Reconnecting(clock.attempts()))
            return connectInternal()
        } catch (t: CancellationException) {
            throw t
        } catch (e: Exception) {
            logger.warn("Ixtarix: reconnection exception -> ${e.message}")
            notifyState(ConnectionEvent.ReconnectFailed(clock.attempts()))
            throw e
        }
    }

    /**
     * The event is stored before the Main hand-off, so `event` already holds the new value while
     * ReconnectAction runs.
     */
    private suspend fun notifyState(event: ConnectionEvent) {
        this@Ixtarix.event = event
        runOnMain(ReconnectAction(this))
    }

    /** Static forms of the frame handlers, as the read loop and the continuation classes call them. */
    companion object {
        @JvmStatic
        suspend fun onBinaryFrame(client: Ixtarix, frame: Frame.Binary, listener: IxtarixListener?) =
            client.onBinaryFrame(frame, listener)

        @JvmStatic
        suspend fun onTextFrame(client: Ixtarix, frame: Frame.Text, listener: IxtarixListener?) =
            client.onTextFrame(frame, listener)

        @JvmStatic
        suspend fun onCloseFrame(client: Ixtarix, frame: Frame.Close, listener: IxtarixListener?) =
            client.onCloseFrame(frame, listener)

        @JvmStatic
        suspend fun onConnectionLost(client: Ixtarix, exception: Exception, listener: IxtarixListener?) =
            client.onConnectionLost(exception, listener)

        @JvmStatic
        suspend fun closeOnPingTimeout(client: Ixtarix) = client.closeOnPingTimeout()
    }
}
