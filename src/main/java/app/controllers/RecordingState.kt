package app.controllers

/** State of the meeting recording. */
enum class RecordingState {
    IDLE,
    STARTING,
    RECORDING,
    STOPPING,
    PAUSED;

    /** The state as sent to Dart: {"state": name in lower case}. */
    fun toMap(): Map<String, Any?> = mapOf("state" to name.lowercase())
}
