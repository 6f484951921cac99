package socketservice

/**
 * The socket-service transport: protobuf frames keyed by an event number, with an optional request
 * id (one is generated when it is null) and payload.
 */
interface SocketService {
    /** Sends a request and returns the payload of its reply, or null when there is none. */
    suspend fun requestResponse(event: Int, id: String? = null, payload: ByteArray? = null): ByteArray?

    /** Sends a frame without waiting for a reply. */
    suspend fun send(event: Int, id: String? = null, payload: ByteArray? = null)

    fun addListener(event: Int, listener: MessageListener)

    fun removeListener(event: Int, listener: MessageListener)
}
