/*
 * Immutable view of a poll: its question, flags, creator, options with their votes, and the voted
 * list. toMap turns it into nested hash maps of plain values, and toString gives a readable form.
 */
package app.feature

data class PollMessage internal constructor(
    val id: String,
    val question: String,
    val anonymous: Boolean,
    val hideVotes: Boolean,
    val createdBy: String,
    val options: List<PollOption>,
    val voted: List<String>,
) {
    /**
     * Each option becomes a map of text, votes and count, and each vote keeps only its id and
     * name.
     */
    fun toMap(): HashMap<String, Any> = hashMapOf(
        "id" to id,
        "question" to question,
        "anonymous" to anonymous,
        "hideVotes" to hideVotes,
        "createdBy" to createdBy,
        "options" to options.map { option ->
            hashMapOf(
                "text" to option.text,
                "votes" to option.votes.map { vote ->
                    hashMapOf(
                        "id" to vote.id,
                        "name" to vote.name,
                    )
                },
                "count" to option.count,
            )
        },
        "voted" to voted,
    )

    override fun toString(): String =
        "DytePollMessage(id=$id, question=$question, anonymous=$anonymous, hideVotes=$hideVotes, " +
            "createdBy=$createdBy, options=$options, voted=$voted)"
}
