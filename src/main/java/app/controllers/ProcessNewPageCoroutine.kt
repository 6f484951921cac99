package app.controllers

internal class ProcessNewPageCoroutine(
    private val controller: ParticipantController,
    private val currentSet: Set<String>,
    private val pendingSet: Set<String>,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        for (p in controller.joinedParticipants.snapshot()) {
            val id = p.id
            // Adds peers pending but not already current: current {a,b}, pending {b,c} adds only
            // c.
            if (pendingSet.contains(id) && !currentSet.contains(id)) {
                if (id != controller.selfParticipant.id) {
                    // Peers are only added when the media controller is the Hive one
                    (controller.hiveController as? HiveController)?.consumePeer(id)
                    controller.participantListener?.addListener(p)
                }
            }
        }

        // Every current id except self that is not also pending is removed.
        for (id in currentSet) {
            if (id != controller.selfParticipant.id && !pendingSet.contains(id)) {
                (controller.hiveController as? HiveController)?.closePeerConsumers(id)
            }
        }
    }
}
