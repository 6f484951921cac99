package app.ixtarix.logging

/** Where the socket-service client writes its connection log lines. */
interface Logger2 {
    fun info(message: String)

    fun warn(message: String)

    fun error(message: String)

    /** Called when the connection drops and a reconnect starts. */
    fun onDisconnectDetected()
}
