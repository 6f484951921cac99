package socketservice

/** The media and broadcast callers name the socket-service events MessageType. */
typealias MessageType = HiveEvent
