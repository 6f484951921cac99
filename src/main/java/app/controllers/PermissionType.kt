package app.controllers

/** A device permission the app asks the OS for. */
enum class PermissionType {
    BLUETOOTH,
    AUDIO,
    VIDEO,
    FILE;

    companion object {
        /** The media code names the camera permission CAMERA. */
        val CAMERA: PermissionType get() = VIDEO

        /** The media code names the microphone permission MICROPHONE. */
        val MICROPHONE: PermissionType get() = AUDIO
    }
}
