package app.chat.channel

import app.db.DbSession
import app.feature.ChatMessage
import app.log.LogEntry

/**
 * Prepares, commits and closes the given session.
 */
class SocketSetupAction(private val context: LogEntry,
    message: ChatMessage, private val pluginState: ChatChannelController): (DbSession) -> Unit {

    override fun invoke(db: DbSession) {
        val chatMessage = context.value
        // Prepare runs before commit, and close is the last call made on the session.
        db.prepare()
        db.commit()
        val channels = pluginState.channels
        db.close()
    }
}
