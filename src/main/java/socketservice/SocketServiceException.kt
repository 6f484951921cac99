package socketservice

/**
 * Thrown by requestResponse when a response times out.
 */
class SocketServiceException(override val message: String) : RuntimeException(message)
