package app.permissions2

/**
 * Private chat permissions: sending and receiving direct messages, and sending text or files.
 */
data class PrivateChatPermissions(
    val canSend: Boolean,
    val canReceive: Boolean,
    val canSendText: Boolean,
    val canSendFiles: Boolean,
)
