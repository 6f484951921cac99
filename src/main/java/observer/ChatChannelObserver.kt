package observer

import app.feature.ChatMessage

/** Hears the chat-channel controller; the channels themselves are read from the controller. */
interface ChatChannelObserver {
    fun onChannelsChanged()

    fun onChannelAppended()

    fun onChannelUpdated()

    /** [message] arrived in a channel, whose unread count went up by one. */
    fun onNewChannelMessage(message: ChatMessage)
}
