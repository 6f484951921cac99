/*
 * Applies socket events to the controller's channel list and tells observers what changed. Each
 * onMessage call launches a coroutine on the controller's scope, picks a branch by event code,
 * decodes the payload, edits channels in place and then emits through the controller's
 * eventEmitter. A null or undecodable payload ends the handling with no change to the list and no
 * event.
 */
package app.chat.channel

import chat.socket.SocketEvent
import chat2.GetChatChannelResponse
import chat2.SendChatMessageToPeersResponse as SendMessageToRoomResponse
import kotlinx.coroutines.launch
import socketservice.MessageListener

internal class ChatChannelSocketListener(
  private val controller: DefaultChatChannelController
) : MessageListener {
  override fun onMessage(eventType: Int, roomId: String?, message: ByteArray?) {
    // Each event is handled in its own coroutine on the controller's scope, so onMessage returns
    // immediately.
    controller.scope.launch {
      val channels = controller.channels
      val mapper = controller.mapper
      val logger = controller.logger

      when (eventType) {
        ChatChannelEvent.CREATE_CHAT_CHANNEL.code -> {
          // A null payload is dropped without any log, here and in the other branches.
          message ?: return@launch

          val response = try {
            GetChatChannelResponse.ADAPTER.decode(message)
          } catch (e: Exception) {
            logger.warn("ChatChannelController::handle CREATE_CHAT_CHANNEL event::failed to decode GetChatChannelResponse")
            return@launch
          }

          if (response.chatChannels.isEmpty()) {
            logger.info("ChatChannelController::handle CREATE_CHAT_CHANNEL event::response missing created channel")
            return@launch
          }

          // Only the first channel in the response is used; any further entries are ignored.
          val createdChannel = DefaultChatChannelController.ChatChannelMapper.toChatChannel(
            chatChannel = response.chatChannels[0],
            mapper = mapper
          )

          // The channel is appended without an id check, so a repeated create event adds a second
          // entry with the same id.
          channels.add(createdChannel)

          // Observers get onChannelAppended and then onChannelsChanged within one emitted block.
          controller.eventEmitter.emitEvent {
            it.onChannelAppended()
            it.onChannelsChanged()
          }
        }

        ChatChannelEvent.UPDATE_CHAT_CHANNEL.code -> {
          message ?: return@launch

          val response = try {
            GetChatChannelResponse.ADAPTER.decode(message)
          } catch (e: Exception) {
            logger.warn("ChatChannelController::handle UPDATE_CHAT_CHANNEL event::failed to decode GetChatChannelResponse")
            return@launch
          }

          if (response.chatChannels.isEmpty()) {
            logger.info("ChatChannelController::handle UPDATE_CHAT_CHANNEL event::response missing updated channel")
            return@launch
          }

          val updatedChannel = DefaultChatChannelController.ChatChannelMapper.toChatChannel(
            chatChannel = response.chatChannels[0],
            mapper = mapper
          )

          // An update for an id not in the list is dropped with no log and no event; it never adds
          // the channel.
          val updatedChannelIndex =
            channels.indexOfFirst { it.id == updatedChannel.id }

          if (updatedChannelIndex == -1) {
            return@launch
          }

          channels[updatedChannelIndex] = updatedChannel

          controller.eventEmitter.emitEvent {
            it.onChannelUpdated()
            it.onChannelsChanged()
          }
        }

        SocketEvent.SEND_MESSAGE_TO_ROOM.code -> {
          message ?: return@launch

          val response = try {
            SendMessageToRoomResponse.ADAPTER.decode(message)
          } catch (e: Exception) {
            logger.warn("ChatChannelController::handle SEND_MESSAGE_TO_ROOM event::failed to decode SendChatMessageToRoomResponse")
            return@launch
          }
          val responseMessage = response.message ?: return@launch

          // A message whose channel id is null, empty or only whitespace is ignored before
          // mapping.
          if (responseMessage.channelId.isNullOrBlank()) {
            return@launch
          }

          val mappedMessage = mapper.toMessage(responseMessage)

          // The lookup compares channel ids with the mapped message's extra field, not with
          // responseMessage.channelId.
          val chatChannelIndex = channels.indexOfFirst { it.id == mappedMessage.extra }

          if (chatChannelIndex == -1) {
            // chat channel not found
            return@launch
          }

          // update latest message and increase the unread message count
          val existingChatChannel = channels[chatChannelIndex]
          // The count is raised locally, so an unreadCount of 4 becomes 5, the latest message is
          // replaced, and every other field is copied unchanged.
          val updatedChatChannel =
            existingChatChannel.copy(
              unreadCount = existingChatChannel.unreadCount + 1,
              latestMessage = mappedMessage
            )

          channels[chatChannelIndex] = updatedChatChannel
          // Unlike the other branches, this passes a SocketSetupAction built from the updated
          // channel, the message and the controller instead of an inline block.
          controller.eventEmitter.emitEvent(
            SocketSetupAction(
              updatedChatChannel = updatedChatChannel,
              latestIncomingMessage = mappedMessage,
              controller = controller
            )
          )
        }

        else -> {
          // Any code other than the three handled above is only logged at info level.
          logger.info("ChatChannelController::handleChatChannelSocketEvent::invalid event $eventType")
        }
      }
    }
  }
}
