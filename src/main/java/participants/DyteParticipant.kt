/*
 * Holds a participant's identity fields, with optional name and picture, and prints every field in
 * toString.
 */
package participants

class DyteParticipant(
    val userId: String,
    val name: String?,
    val picture: String?,
    val customParticipantId: String
) {
    override fun toString(): String {
        return "DyteParticipant(userId=$userId, name=$name, picture=$picture, customParticipantId=$customParticipantId)"
    }
}
