package app.feature

/**
 * Join the stage.
 * */
suspend fun joinStage(stage: Stage) {
    // Delegates straight to the stage client; no state is kept here.
    stage.client.join()
}
