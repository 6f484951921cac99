package app.controllers

/** State of the meeting livestream. */
enum class LiveStreamState {
    NONE,
    STARTED,
    STOPPED,
    ERRORED;

    /** The state as sent to Dart: {"state": name in lower case}. */
    fun toMap(): Map<String, Any?> = mapOf("state" to name.lowercase())
}
