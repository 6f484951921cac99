package app.controllers

import participants.Participant

/**
 * Closes peer consumers for every removed participant first, then consumes every added
 * participant, each through the controller's hiveController.
 */
internal class ProcessNewPageSuspendCoroutine(
    private val removed: List<Participant>,
    private val added: List<Participant>,
    private val controller: ParticipantController,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        // Both loops cast hiveController to HiveController, so invoking this throws
        // ClassCastException when it holds any other type.
        removed.forEach {
            (controller.hiveController as HiveController).closePeerConsumers(it.id)
        }
        added.forEach {
            (controller.hiveController as HiveController).consumePeer(it.id)
        }
    }
}
