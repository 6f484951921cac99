package participants

/** Which way a camera faces. */
enum class CameraFacing { FRONT, REAR, EXTERNAL }

/** A camera of the device, by its Camera2 id. */
data class ParticipantTransport(val id: String, val facing: CameraFacing) {
    fun toMap(): Map<String, Any> = mapOf("id" to id, "facing" to facing.name)
}

/** An audio output route; [key] is the name of its in-call route, [label] its name for the user. */
enum class AudioDeviceType(val key: String, val label: String) {
    BLUETOOTH("BLUETOOTH", "bluetooth"),
    WIRED("WIRED_HEADSET", "wired"),
    EAR_PIECE("EARPIECE", "earpiece"),
    SPEAKER("SPEAKER_PHONE", "speaker"),
    UNKNOWN("UNKNOWN", "unknown"),
}

/** An audio output of the device. */
data class AudioDeviceInfo(val id: String, val type: AudioDeviceType)
