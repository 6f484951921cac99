package app.feature

/**
 * Kick participant from the stage.
 * */
suspend fun kickParticipant(stage: Stage, participantId: String) {
    // participantId is passed through as given, with no checks here.
    stage.client.kick(participantId)
}
