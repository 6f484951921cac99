/*
 * Extension that refreshes the grid participants, passing false to refreshGridParticipants.
 */
package app.controllers

internal suspend fun ParticipantController.updateActiveParticipantsWithPriorities() {
    refreshGridParticipants(false)
}
