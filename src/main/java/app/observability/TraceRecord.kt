/*
 * Holds one timed span's id with its start and end times in UTC milliseconds.
 */
package app.observability

/**
 * endedAt stays -1 until TraceRegistry.endTrace sets it.
 */
data class TraceRecord(
    val id: String,
    val startedAt: Long,
    var endedAt: Long = -1L,
    val isProcessed: Boolean = false
)
