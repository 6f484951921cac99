/*
 * Function object that closes the chat events source passed to it.
 */
package app.controllers

import db.ChatEventsSource

object CloseLambda : (ChatEventsSource) -> Unit {
    override fun invoke(source: ChatEventsSource) {
        source.close()
    }
}
