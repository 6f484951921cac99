/*
 * Times named spans. startTrace stores a start time for an id, and endTrace computes the elapsed
 * milliseconds, reports them through RemoteLogger.logDebug and forgets the id. One lock guards the
 * list, so start and end calls from several threads do not interleave.
 */
package app.observability

import java.time.Clock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class TraceRegistry: Tracer {
    private val traces = arrayListOf<TraceRecord>()
    private val lock = ReentrantLock()

    override fun startTrace(id: String) {
        lock.withLock {
            val existing = this.traces.find { it.id == id }
            // A second start for an id still running is ignored, which keeps the first start time.
            if (existing == null) {
                this.traces.add(TraceRecord(
                    startedAt = Clock.systemUTC().millis(),
                    id = id
                ))
            }
        }
    }

    override fun endTrace(id: String) {
        lock.withLock {
            val trace = this.traces.find { it.id == id }
            // Ending an unknown or already ended id does nothing.
            if (trace != null) {
                val traceId = trace.id
                trace.endedAt = Clock.systemUTC().millis()
                // A start at 1,000 ms and an end at 1,250 ms give 250.
                val timeTakenMills = (trace.endedAt - trace.startedAt)
                RemoteLogger.logDebug("Tracer::$traceId took $timeTakenMills", mapOf(
                    "traceId" to traceId,
                    "traceTimeTaken" to timeTakenMills.toString()
                ))
                // Removing the record lets the same id be traced again.
                this.traces.removeAll { it.id == id }
            }
        }
    }
}
