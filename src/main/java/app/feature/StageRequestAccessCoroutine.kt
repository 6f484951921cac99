package app.feature

/**
 * Request access to the stage.
 * */
suspend fun requestStageAccess(stage: Stage) {
    // Delegates to the stage client; no outcome is returned to callers.
    stage.client.requestAccess()
}
