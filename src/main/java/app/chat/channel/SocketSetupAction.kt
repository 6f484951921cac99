package app.chat.channel

import app.feature.ChatMessage
import model.ChatChannelItem
import observer.ChatChannelObserver

/**
 * Tells an observer that a message came into a channel: the channel changed, the message, then the list.
 */
internal class SocketSetupAction(private val updatedChatChannel: ChatChannelItem,
    private val latestIncomingMessage: ChatMessage, private val controller: DefaultChatChannelController): (ChatChannelObserver) -> Unit {

    override fun invoke(observer: ChatChannelObserver) {
        // The channel in the controller's list is already the updated one.
        observer.onChannelUpdated()
        observer.onNewChannelMessage(latestIncomingMessage)
        observer.onChannelsChanged()
    }
}
