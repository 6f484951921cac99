/*
 * Writes the local peer's recorder flag and hidden-participant flag into a JSON object builder.
 * The hidden flag goes under both hidden_participant and hiddenParticipant, so the same value
 * appears under each spelling.
 */
package plugin

import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import participants.LocalPeer

class HiddenParticipantJsonBuilder(
    private val peerSession: LocalPeer
) : (JsonObjectBuilder) -> Unit {
    override fun invoke(jsonObjectBuilder: JsonObjectBuilder) {
        with(jsonObjectBuilder) {
            put("recorder", peerSession.flags.recorder)
            put("hidden_participant", peerSession.flags.hiddenParticipant)
            put("hiddenParticipant", peerSession.flags.hiddenParticipant)
        }
    }
}
