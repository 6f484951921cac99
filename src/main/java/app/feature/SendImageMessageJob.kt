/*
 * Checks an image message and then sends it, either to everyone or only to the given recipients.
 * The execute method checks the permission for that audience, then tries to get a rate-limiter
 * slot, then loads the image file. Only after all three pass does it hand the file to
 * sendImageMessageInternal and return that result. Each failure comes back as a Failure with a
 * message rather than an exception.
 */
package app.feature

import app.chat.MessageRateLimiter
import app.core.ErrorDetails
import app.core.Result
import app.observability.DyteLogger

internal class SendImageMessageJob(
    private val chat: Consumer,
    private val filePath: String,
    private val recipientIds: List<String>,
) {
    suspend fun execute(): Result<Unit, ErrorDetails> {
        DyteLogger.logDebug("DyteChat::sendImageMessage")

        // An empty recipient list needs the general send permission, and a non-empty list needs
        // private messaging, so the same log tag covers both denials.
        if (recipientIds.isEmpty() && !chat.controller.selfParticipant.permissions.chat.canSend) {
            DyteLogger.logDebug("DyteChat::sendImageMessageToPeers::permission_denied")
            return Result.Failure(ErrorDetails(message = "Permission denied", data = null))
        }

        if (recipientIds.isNotEmpty() && !chat.controller.canSendPrivateMessages) {
            DyteLogger.logDebug("DyteChat::sendImageMessageToPeers::permission_denied")
            return Result.Failure(ErrorDetails(message = "Permission denied", data = null))
        }

        val rateLimited = chat.controller.rateLimiter.tryAcquire()
        if (rateLimited is MessageRateLimiter.RateLimitResult.LimitBreached) {
            with(chat.controller.rateLimiter.config) {
                DyteLogger.logWarn("DyteChat::sendImageMessage::rate limit reached",
                    mapOf("MaxMessages" to "$maxMessagesPerInterval", "Interval" to "$intervalInSeconds"),
                )
            }

            // The data map carries secondsUntilReset under a fixed key, so callers can tell how
            // long to wait before the limiter allows another message.
            return Result.Failure(
                ErrorDetails(
                    message = with(chat.controller.rateLimiter.config) {
                        "Rate limit of ${maxMessagesPerInterval} messages per ${intervalInSeconds} seconds reached."
                    },
                    data = mapOf("dytechat_seconds_until_reset" to rateLimited.secondsUntilReset)
                )
            )
        }

        // Unlike the file job, an unreadable path is logged as an error before returning a
        // Failure.
        val file = chat.controller.platformUtils.getPlatformFile(filePath)
        if (file == null) {
            DyteLogger.logError("DyteChat::sendImageMessage::cannot read file")
            return Result.Failure(ErrorDetails(message = "Unable to read image file from storage.", data = null))
        }

        return chat.controller.sendImageMessageInternal(file, recipientIds)
    }
}
