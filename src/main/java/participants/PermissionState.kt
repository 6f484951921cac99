package participants

/** Whether a preset permission is granted, refused, or may be asked for. */
enum class PermissionState {
    ALLOWED,
    NOT_ALLOWED,
    CAN_REQUEST,
}
