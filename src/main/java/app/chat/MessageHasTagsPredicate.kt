/*
 * Matches only messages whose recipientIds list is present and empty; null lists do not match.
 */
package app.chat

import app.feature.ChatMessage

internal object MessageHasTagsPredicate : (ChatMessage) -> Boolean {
    override fun invoke(message: ChatMessage): Boolean {
        return message.recipientIds?.isEmpty() == true
    }
}
