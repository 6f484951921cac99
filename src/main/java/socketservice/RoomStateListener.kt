package socketservice

import app.ixtarix.ConnectionState

/** Hears the socket-service connection changing state while it reconnects. */
interface RoomStateListener {
    fun onStateChanged(newState: ConnectionState)
}
