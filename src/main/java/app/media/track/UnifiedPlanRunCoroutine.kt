package app.media.track


/**
 * Throws when pc is null, and suspends until the event flow ends.
 */
suspend fun UnifiedPlan.runUnifiedPlanCoroutine() {
    pc!!.onTrack.collect(UnifiedPlanCollector(this))
}
