/*
 * Closed set of connection states: plain objects for fixed lifecycle steps, plus data classes
 * carrying a close code and reason or a reconnect attempt number.
 */
package app.ixtarix

sealed class ConnectionState {
  object Idle : ConnectionState()
  object Opening : ConnectionState()
  object Open : ConnectionState()
  object Closing : ConnectionState()
  object Closed : ConnectionState()
  
  data class Disconnected(
    val code: Int,
    val reason: String
  ) : ConnectionState()
  
  data class Reconnecting(
    val attemptNumber: Int
  ) : ConnectionState() {
    /**
     * The label differs from the class name: Reconnecting(2) prints as
     * AttemptingReconnect(attemptNumber=2).
     */
    override fun toString(): String = "AttemptingReconnect(attemptNumber=$attemptNumber)"
  }
  
  data class ReconnectFailed(
    val attemptNumber: Int
  ) : ConnectionState() {
    override fun toString(): String = "ReconnectAttemptFailed(attemptNumber=$attemptNumber)"
  }
  
  object Stopped : ConnectionState()

  /** The session is open again after a reconnect. */
  object Reconnected : ConnectionState()
}
