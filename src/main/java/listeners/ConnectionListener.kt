package listeners

import app.ixtarix.ConnectionState

/** Hears the state of the meeting's connection. */
fun interface ConnectionListener {
    fun onConnectionStateChanged(state: ConnectionState)
}
