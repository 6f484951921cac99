package app.observability

import app.controllers.Controller
import app.http.HttpClientHolder
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Client-side logger that queues log entries and sends them in batches.
object RemoteLogger {
    var client: Controller? = null
    lateinit var meetingMetaData: MeetingMetaData
    val pendingLogs: ArrayList<LogEntry> = arrayListOf()
    private val tracer = df.b_2(df.c_2.a_2.a)

    /**
     * Runs until its coroutine is cancelled; delay is where cancellation takes effect.
     */
    suspend fun pushPeriodically(periodMillis: Long) {
        while (true) {
            processLogs(false)
            delay(periodMillis)
        }
    }

    suspend fun processLogs(ignoreAttemptCount: Boolean) {
        // Error flushes pass true so the whole queue goes out in one batch.
        var attemptCount: Int = if (ignoreAttemptCount) Int.MAX_VALUE else 500 // send maximum of these logs
        var logsToProcess: List<LogEntry>
        try {
            logsToProcess = pendingLogs.take(attemptCount)
            if (logsToProcess.isEmpty()) return
            // If meetingMetaData was never assigned, this throws, is caught below, and the queue
            // is left untouched.
            var hiveController = HiveController(meetingMetaData, logsToProcess.map { it.toMap() })
            val hiveControllerString = HttpClientHolder.json.encodeToString(HiveController.serializer(), hiveController)
            var hiveControllerBytes = hiveControllerString.encodeToByteArray()
            var hiveControllerSize = hiveControllerBytes.size
            var sizeInKb = hiveControllerSize / 1024
            // Size is in whole kilobytes, rounded down. 200,000 bytes is 195 and gets trimmed;
            // 154,000 bytes is 150 and is sent as is.
            if (sizeInKb > 150) {
                // Debug and Info entries leave this batch. They are not removed below, so they
                // stay queued.
                logsToProcess = logsToProcess.filter { it.level == LogLevel.Warn || it.level == LogLevel.Error }
                hiveController = HiveController(meetingMetaData, logsToProcess.map { it.toMap() })
            }
            client?.api()?.sendLogs(hiveController)
        } catch (e: Exception) {
            // the logs stay queued for the next attempt
            return
        }
        try {
            // Only this batch's entries are removed, so entries added during the send remain
            // queued.
            this.pendingLogs.removeAll(logsToProcess)
        } catch (e: Exception) {
        }
    }

    private fun log(message: String, logLevel: LogLevel, metadata: Map<String, String?>?) {
        // Entries logged before a client is set are discarded.
        val client = client ?: return
        client.scope.launch {
            withContext(client.scope.coroutineContext) {
                val id = df.b_2.c.getAndIncrement(tracer)
                if (tracer.a !== df.c_2.a_2.a) {
                    "getAndInc():$id"
                }
                this@RemoteLogger.pendingLogs.add(
                    LogEntry(
                        id = id,
                        timestamp = client.clock.now().format(),
                        level = logLevel,
                        message = message,
                        metaData = metadata,
                    )
                )
                if (logLevel == LogLevel.Error) {
                    // Errors trigger an uncapped flush right away instead of waiting for the next
                    // period.
                    RemoteLogger.client?.scope?.launch { try { processLogs(true) } catch (e: Exception) { } }
                }
            }
        }
    }

    fun logException(message: String, exception: Throwable) {
        logError(message, metaData = mapOf("error.message" to exception.message, "error.stack" to exception.stackTraceToString(), "error.isException" to "true"))
    }

    fun logDebug(message: String, metaData: Map<String, String?>?) = log(message, LogLevel.Debug, metaData)
    fun logDebugMessage(message: String) = logDebug(message, null)

    fun logInfo(message: String, metaData: Map<String, String?>?) = log(message, LogLevel.Info, metaData)
    fun logInfoMessage(message: String) = logInfo(message, null)

    fun logWarn(message: String, metaData: Map<String, String?>?) = log(message, LogLevel.Warn, metaData)
    fun logWarnMessage(message: String) = logWarn(message, null)
    fun logWarnException(message: String, exception: Throwable) {
        logWarn(message, metaData = mapOf("error.message" to exception.message, "error.stack" to exception.stackTraceToString(), "error.isException" to "true"))
    }

    fun logError(message: String, metaData: Map<String, String?>?) = log(message, LogLevel.Error, metaData)
    fun logErrorMessage(message: String) = logError(message, null)
}
