package app.polls

/** The poll controller names the socket-service poll events SocketServiceActionType. */
typealias SocketServiceActionType = PollEventType
