/*
 * A poll choice with its text, votes and vote count.
 */
package app.feature

data class PollOption(
    val text: String,
    val votes: List<DytePollVote>,
    val count: Int,
) {
    override fun toString(): String = "DytePollOption(text=$text, votes=$votes, count=$count)"
}
