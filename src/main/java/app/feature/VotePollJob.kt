/*
 * Sends a vote for one option of a poll only when voting is permitted; otherwise it logs the
 * refusal and returns.
 */
package app.feature

internal class VotePollJob(
    private val poll: DytePoll,
    private val pollMessage: PollMessage,
    private val option: PollOption,
) {
    suspend fun execute() {
        if (!poll.controller.permissions.canVote) {
            poll.controller.logger.logError("PollsController::vote::not permitted")
            return
        }

        poll.controller.sendVote(pollMessage, option)
    }
}
