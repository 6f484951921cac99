package media.rtp

import kotlinx.serialization.Serializable

@Serializable(with = InlineStringSerializer::class)
enum class Direction(val value: String) {
    RECVONLY("recvonly"),
    SENDONLY("sendonly"),
    SENDRECV("sendrecv"),
    INACTIVE("inactive"),
    DEFAULT("default");
    companion object {
        val values=values()
        /**
         * Every constant needs an entry here, because serialization requires one.
         */
        val names= mapOf<Direction, String>(
                RECVONLY to "recvonly",
                SENDONLY to "sendonly",
                SENDRECV to "sendrecv",
                INACTIVE to "inactive",
                DEFAULT to "default"
        )
        /**
         * A null or unrecognized string yields DEFAULT instead of failing.
         */
        fun fromString(type: String?):Direction{
            return names.keys.find{names[it]==type}?: DEFAULT
        }
    }
}
