/*
 * Cancels this client's own stage access request through the stage's meeting client.
 */
package app.feature

class DyteStageCancelRequestAccess(private val stage: DyteStage) {
    suspend operator fun invoke() {
        stage.meetingClient.cancelRequestAccess()
    }
}
