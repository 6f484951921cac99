/*
 * Keeps an in-memory list of chat channels in step with a socket service. loadAllChatChannels
 * replaces the whole list from one request-response call. A ChatChannelSocketListener, registered
 * during construction, edits the same list as create, update and room-message events arrive. Both
 * paths build ChatChannelItem values through ChatChannelMapper and report changes to observers
 * through eventEmitter. The listener reads channels, mapper, logger, scope and eventEmitter
 * directly from this object, so these members are the state the two classes share.
 */
package app.chat.channel

import app.chat.DefaultChatFileUploader
import app.chat.MessageMapper
import app.events2.EventEmitter
import app.media3.PlatformUtils as PlatformFileProvider
import app.observability.SdkLogger
import app.permissions2.ChatChannelPermissions
import chat.socket.SocketEvent
import chat2.ChatChannel
import chat2.GetChatChannelResponse
import kotlinx.coroutines.CoroutineScope
import model.ChatChannelItem
import observer.ChatChannelObserver
import socketservice.IxtarixSocketService
import socketservice.SocketService

internal class DefaultChatChannelController(
  selfUserId: String,
  chatChannelPermissions: ChatChannelPermissions?, fileUploader: DefaultChatFileUploader,
  platformFileProvider: PlatformFileProvider,
  socketService: IxtarixSocketService,
  mapper: MessageMapper,
  chatChannelEventEmitter: EventEmitter<ChatChannelObserver>,
  scope: CoroutineScope,
) : ChatChannelControl {

  private val socket: SocketService
  internal val mapper: MessageMapper
  val eventEmitter: EventEmitter<ChatChannelObserver>
  internal val scope: CoroutineScope
  internal val logger = SdkLogger.instance

  /**
   * Stores the collaborators first, then registers one listener instance under three codes, so
   * create, update and room-message events all reach the same handler.
   */
  init {
    this.socket = socketService
    this.mapper = mapper
    eventEmitter = chatChannelEventEmitter
    this.scope = scope

    val chatChannelSocketListener =
      ChatChannelSocketListener(this)

    socketService.addListener(
      ChatChannelEvent.CREATE_CHAT_CHANNEL.code, chatChannelSocketListener)
    socketService.addListener(
      ChatChannelEvent.UPDATE_CHAT_CHANNEL.code, chatChannelSocketListener)
    socketService.addListener(
      SocketEvent.SEND_MESSAGE_TO_ROOM.code, chatChannelSocketListener)

  }

  /**
   * Holds the current channels in load or arrival order; loadAllChatChannels and the socket
   * listener both change this list in place rather than replacing it.
   */
  val channels: ArrayList<ChatChannelItem> = arrayListOf()

  /**
   * Each early return logs a warning and leaves channels untouched, and the outer catch logs any
   * other exception as an error, so callers never see a failure from this method.
   */
  override suspend fun loadAllChatChannels() {
    try {
      val socketChatChannelsResponse =
        socket.requestResponse(
          event = SocketEvent.GET_ALL_CHAT_CHANNELS.code,
          id = null,
          payload = null
        )

      // A null reply ends the load and keeps the previous list.
      if (socketChatChannelsResponse == null) {
        logger.warn("ChatChannelController::loadChatChannels::socket response is null")
        return
      }

      val response = try {
        GetChatChannelResponse.ADAPTER.decode(socketChatChannelsResponse)
      } catch (e: Exception) {
        logger.warn("ChatChannelController::loadChatChannels::failed to decode getAllChatChannelResponse")
        return
      }

      // A channel that fails to map is logged and skipped, so a bad record drops only itself:
      // three records with one failure leave two items.
      val chatChannels =
        response.chatChannels.mapNotNull {
          try {
            ChatChannelMapper.toChatChannel(it, mapper)
          } catch (e: Exception) {
            logger.warn(
              "ChatChannelController::loadChatChannels::socketChatChannel parsing failed",
              mapOf("error" to (e.message ?: ""))
            )

            return@mapNotNull null
          }
        }

      val hadChannels = channels.isNotEmpty()
      channels.clear()
      channels.addAll(chatChannels)

      // Observers are notified whenever the result is non-empty or previously loaded channels
      // were cleared above.
      if (chatChannels.isNotEmpty() || hadChannels) {
        eventEmitter.emitEvent {
          it.onChannelsChanged()
        }
      }
    } catch (e: Exception) {
      logger.error("ChatChannelController::loadChatChannels::error", e)
    }
  }

  object ChatChannelMapper {
    /**
     * Shared by the full load and the create and update events. Visibility is PUBLIC only for the
     * exact string "public"; any other value becomes PRIVATE. Without latestMessageAndUnreadCount
     * the item gets unreadCount 0 and no latest message.
     */
    fun toChatChannel(
      chatChannel: ChatChannel,
      mapper: MessageMapper
    ): ChatChannelItem {
      val latestMessageAndUnreadCount = chatChannel.latestMessageAndUnreadCount

      val latestChatMessage = latestMessageAndUnreadCount?.message?.let {
        mapper.toMessage(it)
      }

      return ChatChannelItem(
        id = chatChannel.chatChannelId,
        displayName = chatChannel.displayName,
        displayPictureUrl = chatChannel.displayPictureUrl,
        visibility = when (chatChannel.visibility) {
          "public" -> ChatChannelItem.Visibility.PUBLIC
          else -> ChatChannelItem.Visibility.PRIVATE
        },
        isDirectMessage = chatChannel.isDirectMessage,
        unreadCount = latestMessageAndUnreadCount?.unread_count ?: 0L,
        latestMessage = latestChatMessage,
        memberIds = chatChannel.targetUserIds
      )
    }
  }

  companion object {
    val imageMimeTypes = listOf(
      "image/jpeg",
      "image/png"
    )
  }
}
