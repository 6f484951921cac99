/*
 * Holds one participant's identity and preset, while body fields with fixed defaults join a
 * hand-written hashCode and toString.
 */
package app.permissions2

data class ParticipantInfo(
    val id: String,
    val name: String,
    val picture: String?,
    val clientSpecificId: String,
    val organizationId: String,
    val presetInfo: PresetInfo
) {
    /**
     * These sit outside the constructor, so every instance keeps these defaults and the generated
     * equals and copy ignore them.
     */
    val email: String? = null;
    val loggedIn: Boolean = false;
    val scope: String? = null;
    val hiddenParticipant: Boolean = false;
    val isRecorder: Boolean = false;

    // The fixed fields take part in hashing and printing as well
    override fun hashCode(): Int {
        // Folds each field in with the usual 31 multiplier, and a null email, picture or scope
        // contributes 0.
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (picture?.hashCode() ?: 0)
        result = 31 * result + loggedIn.hashCode()
        result = 31 * result + clientSpecificId.hashCode()
        result = 31 * result + organizationId.hashCode()
        result = 31 * result + (scope?.hashCode() ?: 0)
        result = 31 * result + hiddenParticipant.hashCode()
        result = 31 * result + isRecorder.hashCode()
        result = 31 * result + presetInfo.hashCode()
        return result
    }

    /**
     * Lists fields in the same order as hashCode, so the printed text includes the fixed body
     * fields.
     */
    override fun toString(): String =
        "ParticipantInfo(id=$id, name=$name, email=$email, picture=$picture, loggedIn=$loggedIn, " +
            "clientSpecificId=$clientSpecificId, organizationId=$organizationId, scope=$scope, " +
            "hiddenParticipant=$hiddenParticipant, isRecorder=$isRecorder, presetInfo=$presetInfo)"
}
