/*
 * Maps direction keywords to enum constants and back; the companion's names map is the single
 * lookup used both by fromString and by InlineStringSerializer.
 */
package media.rtp

import kotlinx.serialization.Serializable

@Serializable(with = InlineStringSerializer::class)
enum class Direction(val value: String) {
    RecvOnly("recvonly"),
    SendOnly("sendonly"),
    SendRecv("sendrecv"),
    Inactive("inactive"),
    Default("default");
    companion object {
        val values=values()
        val names= mapOf<Direction, String>(
                RecvOnly to "recvonly",
                SendOnly to "sendonly",
                SendRecv to "sendrecv",
                Inactive to "inactive",
                Default to "default"
        )
        /**
         * A null or unrecognized string yields Default instead of failing.
         */
        fun fromString(type: String?):Direction{
            // The comparison is exact and case-sensitive, so "SENDONLY" matches no key and yields
            // Default.
            return names.keys.find{names[it]==type}?: Default
        }

        fun parse(type: String?): Direction = fromString(type)
    }
}
