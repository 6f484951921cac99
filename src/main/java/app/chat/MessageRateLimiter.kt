package app.chat

import kotlin.concurrent.withLock
import kotlinx.datetime.Clock
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * Rate limiter for outgoing chat messages.
 * Limits messages per time window and emits on [cooldownFlow] when a cooldown ends.
 */
internal class MessageRateLimiter {
    /**
     * All of this state is guarded by lock, including resets from the cooldown coroutine.
     */
    private var messageCount = 0
    private var windowStartMillis = 0L
    private var cooldownEndMillis = 0L
    private var inCooldown = false

    val config = RateLimitConfig()
    val cooldownFlow = MutableSharedFlow<Unit>()
    private val lock = ReentrantLock()
    private val scope = CoroutineScope(Dispatchers.Default)

    sealed interface RateLimitResult {
        object NotLimited : RateLimitResult
        data class LimitBreached(val secondsUntilReset: Long) : RateLimitResult
    }


    /**
     * Attempt to acquire a message slot. Returns immediately.
     * @return RateLimitResult indicating allowed or seconds until reset
     */
    fun tryAcquire(): RateLimitResult = lock.withLock {
        val now = Clock.System.now().toEpochMilliseconds()

        // If in cooldown, return remaining time
        if (inCooldown) {
            val remainingMillis = cooldownEndMillis - now
            // Truncates to whole seconds: 1,999 ms left reports 1, and an elapsed cooldown not yet
            // cleared reports 0.
            val secondsLeft = if (remainingMillis > 0) remainingMillis / 1000 else 0L
            return@withLock RateLimitResult.LimitBreached(secondsLeft)
        }

        val windowMillis = config.windowSeconds * 1000L

        // Reset window if expired
        if (now - windowStartMillis >= windowMillis) {
            windowStartMillis = now
            messageCount = 0
        }

        // Check if limit exceeded
        if (messageCount >= config.maxMessages) {
            // Cooldown runs to the window's end: with a 60 s window starting at 10,000 ms, a call
            // at 25,000 waits 45,000 ms, reported as 45.
            val windowEndMillis = windowStartMillis + windowMillis
            val waitMillis = windowEndMillis - now

            cooldownEndMillis = windowEndMillis
            inCooldown = true

            // Schedule cooldown completion
            scope.launch {
                try {
                    // Only the timeout path counts as a normal end of the cooldown.
                    withTimeout(waitMillis) { awaitCancellation() }
                } catch (e: TimeoutCancellationException) {
                    lock.withLock {
                        inCooldown = false
                        messageCount = 0
                    }
                    // Emitted outside the lock, so slow collectors cannot block tryAcquire.
                    cooldownFlow.emit(Unit)
                } catch (e: Exception) {
                    // Other exits lift the cooldown without clearing messageCount or emitting.
                    lock.withLock { inCooldown = false }
                }
            }

            return@withLock RateLimitResult.LimitBreached(waitMillis / 1000)
        }

        // Only allowed messages consume a slot; breached attempts do not.
        messageCount++
        RateLimitResult.NotLimited
    }
}
