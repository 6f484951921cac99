package app.media

import kotlinx.coroutines.sync.withLock

/**
 * Reads the registered video middlewares under the registry lock.
 */
object VideoMiddlewaresLoader {
    suspend fun getVideoMiddlewares(): List<LogEntry> {
        // Only the read is done under the lock. Callers iterate after the lock is released.
        return VideoMiddlewareRegistry.mutex.withLock {
            VideoMiddlewareRegistry.middlewares
        }
    }
}
