package app.core

/** Kinds of errors reported on the client surface, each with its message. */
enum class ErrorCode(val message: String) {
    Meeting_Init_Failed("Failed to initialise the meeting."),
    Invalid_Auth_Token("The auth token is invalid."),
    Invalid_Base_Url("The base URL is invalid."),
    Join_Room_Failed("Failed to join the room."),
    Kick_Peer("Failed to kick the participant."),
    Kick_All("Failed to kick all participants."),
    Unknown_Error("An unknown error occurred."),
}

typealias ErrorCode2 = ErrorCode
