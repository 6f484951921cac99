package participants

/** The local peer's place in the waiting room. */
enum class WaitlistStatus {
    NONE,
    WAITING,
    ACCEPTED,
    REJECTED,
}
