package callstats

import kotlinx.coroutines.delay

/**
 * Runs forever. It stops only when its coroutine is cancelled at a delay, or when the action
 * throws.
 */
class IntervalLoop(
    private val intervalMillis: Long,
    private val action: suspend () -> Unit,
) {

    // Waits one interval, then runs the action after every interval
    suspend fun run() {
        delay(intervalMillis)
        while (true) {
            action()
            delay(intervalMillis)
        }
    }
}
