/*
 * Keeps a session's chat message list and sends text, image and file messages through abstract
 * transport methods that subclasses implement. Incoming messages enter through addMessage or
 * setMessages, which store them in the locked list and notify ChatListener subscribers, and every
 * chatUpdates call carries only the messages that pass MessageHasTagsPredicate. A text send is
 * checked for permission, rate limit, blank input and a 2000-cluster length before
 * sendMessageToPeers is launched on coroutineScope. Image and file sends upload through
 * FileUploader first and then hand the returned location to the subclass. loadChatMessages
 * replaces the list with fetchMessages and logs any failure.
 */
package app.chat

import android.icu.text.BreakIterator
import app.core.ErrorDetails
import app.core.Result
import app.events2.EventEmitter
import app.feature.ChatMessage
import app.json.LockedArrayList
import app.media3.PlatformFile
import app.media3.SessionContext
import app.observability.AppLogger
import app.plugins.ChatPlugin
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import listeners.ChatListener
import participants.LocalPeer

internal abstract class BaseChatController(
    private val platformUtilsProvider: SessionContext,
    internal val selfParticipant: LocalPeer,
    private val chatEnabled: Boolean,
    unusedFlag: Boolean,
    uploader: DefaultChatFileUploader,
    internal val rateLimiter: MessageRateLimiter,
    private val coroutineScope: CoroutineScope
) :
    EventEmitter<ChatListener>(), ChatPlugin {
    /**
     * Shared by the rate-limit collector, the add and replace paths and the listeners' snapshots,
     * so it has to be the locked list type.
     */
    private val messages = LockedArrayList<ChatMessage>()

    /**
     * Counted in grapheme clusters by sendTextMessage, so 2000 clusters pass and 2001 fail.
     */
    private val characterLimit = 2000

    val uploader: FileUploader = uploader

    init {
        // Each cooldown emission gives the listeners the messages again, but only while chat is
        // enabled. Collection runs for as long as coroutineScope lives.
        rateLimiter.cooldownFlow.onEach {
            // chatEnabled is read on each emission, so a disabled controller still collects the
            // flow but never notifies listeners.
            if (chatEnabled) {
                emitEvent {
                    it.chatUpdates(ArrayList(messages.filter(MessageHasTagsPredicate)))
                }
            }
        }.launchIn(coroutineScope)
    }

    @Throws(IOException::class)
    protected abstract suspend fun fetchMessages(): List<ChatMessage>

    protected abstract suspend fun sendUploadedFile(
        location: String,
        name: String,
        size: Long,
        peers: List<String>
    ): Result<Unit, ErrorDetails>

    protected abstract suspend fun sendUploadedImage(
        location: String,
        peers: List<String>
    ): Result<Unit, ErrorDetails>

    protected abstract suspend fun sendMessageToPeers(
        message: String,
        peers: List<String>
    ): Result<Unit, ErrorDetails>

    /**
     * Takes seconds and passes milliseconds to the media formatter, so 1700 becomes 1700000. A
     * null time throws IllegalStateException instead of being formatted.
     */
    protected fun formatTime(time: Long?): String {
        return platformUtilsProvider.media.formatTime(
            checkNotNull(time) {
                "Message time is null"
            } * 1000,
        )
    }

    internal fun addMessage(message: ChatMessage) {
        messages.add(message)
        // Every added message goes to newChatMessage. The chatUpdates list that follows is
        // filtered, so a message with recipients reaches the first callback and not the second.
        emitEvent {
            it.newChatMessage(
                message = message
            )
            it.chatUpdates(
                messages = ArrayList(messages.filter(MessageHasTagsPredicate))
            )
        }
    }

    override fun onTextSubmitted(message: String): ErrorDetails? {
        return sendTextMessage(message)
    }

    /**
     * Replaces the whole list. An empty result is emitted only when it cleared earlier messages.
     */
    internal fun setMessages(newMessages: List<ChatMessage>) {
        // Read before the clear, because after clear() the list is always empty and the emit rule
        // could not tell a real reset from a no-op.
        val hadMessages = messages.isNotEmpty()
        messages.clear()
        messages.addAll(elements = newMessages)
        if (messages.isNotEmpty() || hadMessages) {
            emitEvent {
                it.chatUpdates(
                    messages = ArrayList(messages.filter(MessageHasTagsPredicate))
                )
            }
        }
    }

    internal suspend fun sendFileMessageInternal(
        file: PlatformFile,
        peers: List<String>
    ): Result<Unit, ErrorDetails> {
        // Any exception from the upload becomes a Failure carrying its message or a fixed
        // fallback. Exceptions from sendUploadedFile are not caught here and reach the caller.
        val uploadResult = try {
            uploader.uploadFile(file = file)
        } catch (e: Exception) {
            return Result.Failure(error = ErrorDetails(message = e.message ?: "Failed to upload file"))
        }

        return when (uploadResult) {
            is FileUploader.UploadResult.Uploaded -> {
                // The upload's location is paired with the local file's name and size, so the
                // subclass never reads the file itself.
                sendUploadedFile(
                    location = uploadResult.getLocation,
                    name = file.name,
                    size = file.size,
                    peers = peers
                )
            }
            is FileUploader.UploadResult.UploadFailed -> {
                AppLogger.logError(message = "AcmeChat::sendFileMessage::failure_upload_file")
                Result.Failure(error = ErrorDetails(message = uploadResult.reason))
            }
        }
    }

    internal suspend fun sendImageMessageInternal(
        image: PlatformFile,
        peers: List<String>
    ): Result<Unit, ErrorDetails> {

        // The check is an exact, case-sensitive string match against the two listed types, and it
        // runs before the upload so that a rejected image is never uploaded.
        if (image.mimeType !in ALLOWED_IMAGE_MIME_TYPES) {
            AppLogger.logErrorMessage(message = "sendImageMessage::image type ${image.mimeType} not supported")
            return Result.Failure(ErrorDetails(message = "Only JPEG and PNG images are supported."))
        }

        val uploadResult = try {
            uploader.uploadFile(file = image)
        } catch (e: Exception) {
            return Result.Failure(error = ErrorDetails(message = e.message ?: "Failed to upload file"))
        }

        return when (uploadResult) {
            is FileUploader.UploadResult.Uploaded -> {
                sendUploadedImage(
                    location = uploadResult.getLocation,
                    peers = peers
                )
            }
            is FileUploader.UploadResult.UploadFailed -> {
                AppLogger.logErrorMessage(message = "AcmeChat::sendImageMessage::${uploadResult.reason}")
                Result.Failure(error = ErrorDetails(message = uploadResult.reason))
            }
        }
    }

    fun cancelMessageUpload(uuid: String) {
        uploader.cancelUpload(uuid = uuid)
    }

    /** Sets the room the uploads go to; the room-node join calls it with the room's id. */
    fun setRoom(uuid: String) = cancelMessageUpload(uuid)

    suspend fun loadChatMessages() = loadChatMessages(this)

    /**
     * Private sends are governed by a different permission than the public chat check in
     * sendTextMessage.
     */
    internal val canSendPrivateMessages: Boolean get() = selfParticipant.permissions.privateChat.canSend

    /** Reads the files that image and file messages send. */
    internal val platformUtils get() = platformUtilsProvider.media

    /**
     * The extension and the member formatTime both take a nullable Long on the JVM, so without a
     * separate JVM name their signatures would clash.
     */
    @JvmName("formatTimeOf")
    protected fun Long?.formatTime(): String = formatTime(this)


    /**
     * A null return means the message was accepted for sending, while an ErrorDetails return means
     * it was refused. The send itself runs later on coroutineScope, and its Result is not returned
     * to the caller.
     */
    internal fun sendTextMessage(message: String, peers: List<String> = emptyList()): ErrorDetails? {
        AppLogger.logDebug("AcmeChat::sendTextMessage")

        if (selfParticipant.permissions.chat.canSend.not()) {
            AppLogger.logDebug(message = "AcmeChat::sendMessageToPeers::public_chat_permission_denied")
            return ErrorDetails(message = "Permission denied")
        }

        // When the limit is breached, the returned data carries secondsUntilReset so that callers
        // can show when sending opens again.
        rateLimiter.tryAcquire().let { result ->
            if (result is MessageRateLimiter.RateLimitResult.LimitBreached) {
                val errorMsg =
                    "Rate limit of ${rateLimiter.config.maxMessages} messages per ${rateLimiter.config.windowSeconds} seconds reached."
                AppLogger.logWarn(
                    message = "AcmeChat::sendTextMessage::rate limit reached",
                    data = mapOf(
                        "MaxMessages" to rateLimiter.config.maxMessages.toString(),
                        "Interval" to rateLimiter.config.windowSeconds.toString()
                    )
                )
                return ErrorDetails(
                    message = errorMsg,
                    data = mapOf("dytechat_seconds_until_reset" to result.secondsUntilReset)
                )
            }
        }

        if (message.isBlank()) {
            return ErrorDetails(message = "Message cannot be blank or empty.")
        }

        // Count grapheme clusters rather than code points, so e.g. a flag emoji counts as 1
        val characterIterator = BreakIterator.getCharacterInstance()
        characterIterator.setText(message)
        var charCount = 0
        // next() returns one boundary per cluster after the start, so "héllo" counts 5 and an
        // empty string would count 0.
        while (characterIterator.next() != BreakIterator.DONE) {
            charCount++
        }

        if (charCount > characterLimit) {
            return ErrorDetails(message = "Message exceeds character limit of $characterLimit characters.")
        }


        coroutineScope.launch {
            try {
                sendMessageToPeers(
                    message = message,
                    peers = peers
                )
            } catch (_: Exception) {
                // Ignore
            }
        }
        return null

    }

    companion object {
        val ALLOWED_IMAGE_MIME_TYPES = listOf("image/jpeg", "image/png")

        /**
         * fetchMessages errors, including IOException, are logged and swallowed, and setMessages
         * is then skipped, so the current list and listeners stay unchanged.
         */
        suspend fun loadChatMessages(controller: BaseChatController) {
            try {
                controller.setMessages(newMessages = controller.fetchMessages())
            } catch (e: Exception) {
                AppLogger.logException(message = "AcmeChat::loadChatMessages::error", exception = e)
            }
        }

    }

}
