package timing

/** Counts the attempts of a retry loop and gives the delay to wait before the next one. */
interface Clock {
    /** The delay before the next attempt, in milliseconds; counts one more attempt. */
    fun nextDelay(): Long

    /** The attempts counted since the last [reset]. */
    fun attempts(): Int

    fun reset()
}

/** Exponential back-off: [baseDelayMillis], then doubled at each attempt up to [maxDelayMillis]. */
class SystemClock(
    private val baseDelayMillis: Long = 1000L,
    private val maxDelayMillis: Long = 30000L,
) : Clock {
    private var attempts = 0

    override fun nextDelay(): Long {
        val delay = (baseDelayMillis shl minOf(attempts, 20)).coerceAtMost(maxDelayMillis)
        attempts++
        return delay
    }

    override fun attempts(): Int = attempts

    override fun reset() {
        attempts = 0
    }
}
