package app.chat

/** At most [maxMessages] chat messages in each window of [windowSeconds]. */
internal data class RateLimitConfig(
    val maxMessages: Int = 60,
    val windowSeconds: Long = 60L,
) {
    val maxMessagesPerInterval: Int get() = maxMessages
    val intervalInSeconds: Long get() = windowSeconds
}
