/*
 * Queues log entries in memory and uploads them in batches through the client's API, stamped with
 * the shared meetingMetaData. log adds an entry on the client's coroutine scope, and an Error
 * entry starts an immediate flush of the whole queue. pushPeriodically flushes at most 500 entries
 * per period. Sent entries leave pendingLogs only after the send returns; a send that throws keeps
 * them queued. Until meetingMetaData is set, each flush throws inside its try and returns, so
 * entries stay queued.
 */
package app.observability

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.serialization.json.Json

// Client-side logger that queues log entries and sends them in batches.
object RemoteLogger {
    /**
     * When null, log drops messages, and processLogs sends nothing but still removes the entries
     * it took.
     */
    var client: LoggerClient? = null
    lateinit var meetingMetaData: MeetingMetaData
    /**
     * Entries wait here in insertion order, and processLogs takes them from the front.
     */
    val pendingLogs: ArrayList<DyteLog> = arrayListOf()
    /**
     * Gives each entry a sequential id from 0, so concurrent log calls never share an id.
     */
    private val tracer = AtomicInteger(0)

    /** The logger itself, for callers that reach it through an instance. */
    @JvmField
    val instance: RemoteLogger = this

    /** The client, under the name some callers use. */
    val config: LoggerClient? get() = client

    /**
     * Runs until its coroutine is cancelled, at delay. A backlog of 1,200 entries drains over
     * three passes: 500, 500, then 200.
     */
    suspend fun pushPeriodically(periodMillis: Long) {
        while (true) {
            processLogs(false)
            delay(periodMillis)
        }
    }

    /**
     * Sends a snapshot of the front of the queue, then removes that snapshot by equality, so
     * entries added during the send stay queued.
     */
    suspend fun processLogs(ignoreAttemptCount: Boolean) {
        var attemptCount: Int = if (ignoreAttemptCount) Int.MAX_VALUE else 500 // send maximum of these logs
        var logsToProcess: List<DyteLog>
        try {
            logsToProcess = pendingLogs.take(attemptCount)
            if (logsToProcess.isEmpty()) return
            var hiveController = PostDyteLogs(meetingMetaData, logsToProcess.map { it.toMap() })
            val hiveControllerString = Json.encodeToString(PostDyteLogs.serializer(), hiveController)
            var hiveControllerBytes = hiveControllerString.encodeToByteArray()
            var hiveControllerSize = hiveControllerBytes.size
            // Integer division truncates to whole KB: 154,623 bytes gives 150 and is sent whole,
            // while 154,624 gives 151 and is filtered. The filtered batch is not measured again.
            var sizeInKb = hiveControllerSize / 1024
            if (sizeInKb > 150) {
                // Debug and Info entries leave this batch. They are still removed below, so they
                // are dropped.
                hiveController = PostDyteLogs(meetingMetaData, logsToProcess.filter { it.level == LogLevel.Warn || it.level == LogLevel.Error }.map { it.toMap() })
            }
            client?.api()?.sendLogs(hiveController)
        } catch (e: Exception) {
            // the logs stay queued for the next attempt
            return
        }
        try {
            // Any failure here is swallowed, and the entries may then be sent again.
            this.pendingLogs.removeAll(logsToProcess)
        } catch (e: Exception) {
        }
    }

    fun log(message: String, logLevel: LogLevel, metadata: Map<String, String?>?) {
        // Without a client the entry is dropped, not queued.
        val client = client ?: return
        // The entry is added asynchronously, so it may not be in pendingLogs yet when log returns.
        client.scope.launch {
            withContext(client.scope.coroutineContext) {
                val id = tracer.getAndIncrement()
                this@RemoteLogger.pendingLogs.add(
                    DyteLog(
                        id = id,
                        loggedAt = Clock.System.now().toString(),
                        level = logLevel,
                        message = message,
                        attrs = metadata,
                    )
                )
                if (logLevel == LogLevel.Error) {
                    // This runs in its own coroutine with no size cap and swallows any failure.
                    RemoteLogger.client?.scope?.launch { try { processLogs(true) } catch (e: Exception) { } }
                }
            }
        }
    }

    fun logException(message: String, exception: Throwable) {
        // Puts the exception's message and full stack trace into attrs as strings. The entry logs
        // at Error, so it also triggers an immediate flush.
        logError(message, data = mapOf("error.message" to exception.message, "error.stack" to exception.stackTraceToString(), "error.isException" to "true"))
    }

    @JvmStatic fun logDebug(message: String, data: Map<String, String?>? = null) = log(message, LogLevel.Debug, data)
    fun logDebugMessage(message: String) = logDebug(message, null)

    @JvmStatic fun logInfo(message: String, data: Map<String, String?>? = null) = log(message, LogLevel.Info, data)
    fun logInfoMessage(message: String) = logInfo(message, null)

    fun logWarn(message: String, data: Map<String, String?>? = null) = log(message, LogLevel.Warn, data)
    fun logWarnMessage(message: String) = logWarn(message, null)
    /**
     * Records the same fields as logException, but at Warn, so no immediate flush follows.
     */
    fun logWarnException(message: String, exception: Throwable) {
        logWarn(message, data = mapOf("error.message" to exception.message, "error.stack" to exception.stackTraceToString(), "error.isException" to "true"))
    }

    fun logError(message: String, data: Map<String, String?>? = null) = log(message, LogLevel.Error, data)
    fun logErrorMessage(message: String) = logError(message, null)
    fun logError(message: String, cause: Throwable) = logException(message, cause)

    /** A plain log line, at info level. */
    fun log(message: String) = logInfo(message, null)

    /**
     * These short names delegate to the same level paths as the log-prefixed forms.
     */
    fun debug(message: String, data: Map<String, String?>? = null) = logDebug(message, data)
    fun info(message: String, data: Map<String, String?>? = null) = logInfo(message, data)
    fun warn(message: String, data: Map<String, String?>? = null) = logWarn(message, data)
    fun error(message: String, data: Map<String, String?>? = null) = logError(message, data)
    fun error(message: String, cause: Throwable) = logException(message, cause)

    // The forms that take the logger first, as Java callers and some Kotlin callers use them.
    @JvmStatic fun logInfoMessage(logger: RemoteLogger, message: String) = logger.logInfoMessage(message)
    @JvmStatic fun logWarnMessage(logger: RemoteLogger, message: String) = logger.logWarnMessage(message)
    @JvmStatic fun logErrorMessage(logger: RemoteLogger, message: String) = logger.logErrorMessage(message)

    /** Records the UI kit's name and version in the log metadata. */
    suspend fun updateClientInfo(name: String, version: String) = setUiKitSdkInfoAction(name, version)
}
