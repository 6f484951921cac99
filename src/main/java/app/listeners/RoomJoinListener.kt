package app.listeners

import app.events2.ControllerListener

/** The room-node join hears the room's lifecycle like the other controllers. */
typealias RoomJoinListener = ControllerListener
