package app.controllers

import kotlinx.serialization.Serializable

/**
 * A peer's place on the stage. Callers branch on ordinals, so the order of the constants matters.
 * The room node sends it by constant name.
 */
@Serializable
enum class StageState {
    OFF_STAGE,
    ON_STAGE,
    ACCEPTED_TO_JOIN_STAGE,
    REQUESTED_TO_JOIN_STAGE,
    REJECTED_TO_JOIN_STAGE,
}

/** The room-node code names the same status StageStatus. */
typealias StageStatus = StageState
