package app.ixtarix

/** Where the client's WebSocket session stands; [Ixtarix] reads it under the name ConnectionState. */
enum class SocketState {
  CONNECTING,
  OPEN,
  CLOSING,
  CLOSED,
}
