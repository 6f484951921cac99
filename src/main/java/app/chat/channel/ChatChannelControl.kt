package app.chat.channel

/** The chat channels of the meeting (socket service only). */
internal interface ChatChannelControl {
    /** Replaces the channels with the server's list, with their unread counts and latest messages. */
    suspend fun loadAllChatChannels()
}
