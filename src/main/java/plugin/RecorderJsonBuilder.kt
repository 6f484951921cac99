/*
 * Writes a participant's recorder flag and hidden-participant flag into a JSON object builder, the
 * latter repeated under both hidden_participant and hiddenParticipant keys.
 */
package plugin

import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import participants.Participant

class RecorderJsonBuilder(
    val p: Participant,
) : (JsonObjectBuilder) -> Unit {

    override fun invoke(builder: JsonObjectBuilder) {
        builder.run {
            put("recorder", p.flags.recorder)
            put("hidden_participant", p.flags.hiddenParticipant)
            put("hiddenParticipant", p.flags.hiddenParticipant)
        }
    }
}
