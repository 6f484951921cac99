/*
 * Grants every pending stage access request in one call to the stage's meeting client.
 */
package app.feature

class DyteStageGrantAccessAll(private val stage : DyteStage) {
    suspend operator fun invoke() {
        stage.meetingClient.grantAccessAll()
    }
}
