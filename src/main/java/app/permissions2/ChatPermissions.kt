package app.permissions2

/**
 * Public chat permissions: sending at all, and sending text or files.
 */
data class ChatPermissions(
    val canSend: Boolean,
    val canSendText: Boolean,
    val canSendFiles: Boolean,
)
