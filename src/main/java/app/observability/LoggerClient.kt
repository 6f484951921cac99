package app.observability

import kotlinx.coroutines.CoroutineScope

/**
 * What [RemoteLogger] needs from the meeting client: the scope entries are queued on and the API
 * that takes a batch.
 */
interface LoggerClient {
    val scope: CoroutineScope

    fun api(): LogsApi
}

/** The API call that uploads one batch of log entries. */
interface LogsApi {
    suspend fun sendLogs(logs: PostDyteLogs)
}
