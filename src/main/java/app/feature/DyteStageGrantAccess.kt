/*
 * Grants stage access to the participant whose id was passed in, through the stage's meeting
 * client.
 */
package app.feature

class DyteStageGrantAccess(private val stage: DyteStage, private val participantId: String) {
    suspend operator fun invoke() {
        stage.meetingClient.grantAccess(participantId)
    }
}
