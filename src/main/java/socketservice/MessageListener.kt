package socketservice

/** Receives the socket-service frames of the events it is added for. */
fun interface MessageListener {
    /** A frame of [event] arrived, with its request [id] and its [payload] bytes. */
    fun onMessage(event: Int, id: String?, payload: ByteArray?)
}
