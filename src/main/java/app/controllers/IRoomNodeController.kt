package app.controllers

/** The room join on the room node: the socket is opened, the room joined and left again. */
interface IRoomNodeController : MediaSessionApi {
    fun init()
    fun connectToRoomNode()
    fun disconnectFromRoomNode()
    fun onWaitlistEntryRejected()
    override fun close() {}
}
