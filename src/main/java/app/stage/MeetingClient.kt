package app.stage

/**
 * The stage API of a meeting (app/feature's DyteStage calls it): StageRoomNodeController and
 * StageSocketServiceController implement it for their transport.
 */
interface MeetingClient {
    /** Registers the controller's listeners on its transport; called once, before the room is joined. */
    fun registerEventListeners()

    suspend fun requestAccess()

    suspend fun cancelRequestAccess()

    suspend fun grantAccess(peerId: String)

    suspend fun grantAccessAll()

    suspend fun denyAccess(peerId: String)

    suspend fun denyAccessAll()

    suspend fun join()

    suspend fun leave()

    suspend fun kick(peerId: String)
}
