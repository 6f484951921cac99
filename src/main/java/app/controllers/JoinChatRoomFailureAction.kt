/*
 * Reports a failed join to its callback, always with the Meeting_Init_Failed error code, whatever
 * caused the failure.
 */
package app.controllers

import app.core.ErrorCode2
import app.core.ErrorDetails

internal class JoinChatRoomFailureAction(private val callback: (ErrorDetails) -> Unit) {
    suspend fun run() = callback.invoke(ErrorDetails(ErrorCode2.Meeting_Init_Failed))
}
