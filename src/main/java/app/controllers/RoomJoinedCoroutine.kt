package app.controllers

internal suspend fun ParticipantController.handleSocketServiceRoomJoined() {
    // Branches on the position of the meeting type in its enum
    when (meetingType.ordinal) {
        // Ordinal 3 does nothing, so reordering the enum constants changes which branch runs.
        3 -> {}
        4 -> refreshAllParticipants()
        else -> {
            // Every other ordinal caches room peers only while hive is enabled.
            if (hiveEnabled) {
                cacheHiveRoomPeers()
            }
        }
    }
}
