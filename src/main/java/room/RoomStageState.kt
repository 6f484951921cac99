package room

/**
 * [RoomStageState] represents information about stage state of all the peers in the room
 */
data class RoomStageState(
    val onStagePeerIds: Set<String>,
    val approvedStagePeerIds: Set<String>,
    val requestStagePeerIds: Set<String>,
)
