package hive

/** The state of a hive transport's connection, as its peer connection's ICE state reports it. */
enum class ConnectionState { New, Connecting, Connected, Failed, Disconnected, Closed }
