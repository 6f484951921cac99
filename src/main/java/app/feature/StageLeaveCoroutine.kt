package app.feature

/**
 * Leave the stage.
 * */
suspend fun leaveStage(stage: Stage) {
    // Delegates to the stage client; no session state changes here.
    stage.client.leave()
}
