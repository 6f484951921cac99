/*
 * Checks a file message and then sends it, either to everyone or only to the listed recipients.
 * The execute method first checks the permission for that audience, then asks the rate limiter for
 * a slot, then loads the file through the platform utilities. Only after all three pass does it
 * return the result of sendFileMessageInternal. Each failed step returns a Failure with a message,
 * and the rate-limit failure also carries the seconds until reset.
 */
package app.feature

import app.chat.MessageRateLimiter
import app.core.ErrorDetails
import app.core.Result
import app.observability.DyteLogger

internal class SendFileMessageJob(
    private val chat: Consumer,
    private val filePath: String,
    private val recipientIds: List<String>,
) {
    suspend fun execute(): Result<Unit, ErrorDetails> {
        DyteLogger.logDebug("DyteChat::sendFileMessage")

        // An empty recipient list means a public message, which needs the general chat send
        // permission; a non-empty list needs the private-message permission instead.
        if (recipientIds.isEmpty() && !chat.controller.selfParticipant.permissions.chat.canSend) {
            DyteLogger.logDebug("DyteChat::sendFileMessageToPeers::chat_permission_denied")
            return Result.Failure(ErrorDetails(message = "Permission denied", data = null))
        }

        if (recipientIds.isNotEmpty() && !chat.controller.canSendPrivateMessages) {
            DyteLogger.logDebug("DyteChat::sendFileMessageToPeers::private_chat_permission_denied")
            return Result.Failure(ErrorDetails(message = "Permission denied", data = null))
        }

        val rateLimited = chat.controller.rateLimiter.tryAcquire()
        if (rateLimited is MessageRateLimiter.RateLimitResult.LimitBreached) {
            with(chat.controller.rateLimiter.config) {
                DyteLogger.logWarn("DyteChat::sendFileMessage::rate limit reached",
                    mapOf("MaxMessages" to "$maxMessagesPerInterval", "Interval" to "$intervalInSeconds"),
                )
            }

            // The message is built from the limiter's config; for example, with 5 messages per 10
            // seconds it reads "Rate limit of 5 messages per 10 seconds reached."
            return Result.Failure(
                ErrorDetails(
                    message = with(chat.controller.rateLimiter.config) {
                        "Rate limit of ${maxMessagesPerInterval} messages per ${intervalInSeconds} seconds reached."
                    },
                    data = mapOf("dytechat_seconds_until_reset" to rateLimited.secondsUntilReset)
                )
            )
        }

        // A null platform file means the path could not be read, and nothing is sent.
        val file = chat.controller.platformUtils.getPlatformFile(filePath)
        if (file == null) {
            DyteLogger.logWarn("DyteChat::sendFileMessage::chat_read_file_failed")
            return Result.Failure(ErrorDetails(message = "Unable to read file from storage.", data = null))
        }

        return chat.controller.sendFileMessageInternal(file, recipientIds)
    }
}
