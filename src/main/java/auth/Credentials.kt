package auth

/** Who the call stats are sent for: the app (organisation) id, reported as the meeting env. */
data class Credentials(val appId: String)
