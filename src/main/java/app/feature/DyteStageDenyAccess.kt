/*
 * Denies stage access to the participant whose id was passed in, through the stage's meeting
 * client.
 */
package app.feature

class DyteStageDenyAccess(private val stage: DyteStage, private val participantId: String) {
    suspend operator fun invoke() {
        stage.meetingClient.denyAccess(participantId)
    }
}
