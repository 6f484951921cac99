package app.realtime

/**
 * Connection events delivered by [SocketEventManager] to its listeners.
 *
 * @see SocketEventManager
 */
sealed class SocketConnectionEvent {
    object Connecting : SocketConnectionEvent()

    object Connected : SocketConnectionEvent()

    /**
     * The socket disconnected. [code] is always 1000; [reason] describes the disconnect.
     */
    class Disconnected(val reason: String) : SocketConnectionEvent() {
        /**
         * Fixed for every instance, so equality and hashing effectively depend on reason alone.
         */
        val code: Int = 1000

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Disconnected) return false
            return code == other.code && reason == other.reason
        }

        /**
         * Consistent with equals: equal reasons always give equal hashes.
         */
        override fun hashCode(): Int = reason.hashCode() + code.hashCode() * 31

        override fun toString(): String = "Disconnected(code=$code, reason=$reason)"
    }

    /**
     * A reconnection attempt failed.
     *
     * @param attemptNumber Number of the reconnection attempt that failed.
     */
    data class ReconnectionAttemptFailed(val attemptNumber: Int) : SocketConnectionEvent()
}
