package app.feature

/** The kind of a chat message; the transports number them 0, 1 and 2 in this order. */
enum class MessageType {
    TEXT,
    IMAGE,
    FILE
}
