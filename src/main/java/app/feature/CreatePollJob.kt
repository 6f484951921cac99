/*
 * Validates a poll request before passing it to the poll controller's sendPoll. The execute method
 * checks, in order, the create permission, a non-blank question, at least two options and that no
 * option is blank. The first check that fails logs an error and returns without sending, so
 * callers get no result back.
 */
package app.feature

internal class CreatePollJob(
    private val poll: DytePoll,
    private val question: String,
    private val options: List<String>,
    private val anonymous: Boolean,
    private val hideVotes: Boolean,
) {
    suspend fun execute() {
        if (!poll.controller.permissions.canCreate) {
            poll.controller.logger.logError("PollsController::createPoll::Not permitted")
            return
        }

        if (question.isBlank()) {
            poll.controller.logger.logError("PollsController::createPoll::Question is blank")
            return
        }

        if (options.size < 2) {
            poll.controller.logger.logError("PollsController::createPoll::Number of options are less than 2")
            return
        }

        if (options.count { it.isBlank() } > 0) {
            poll.controller.logger.logError("PollsController::createPoll::One or more options provided are blank")
            return
        }

        poll.controller.sendPoll(question, options, anonymous, hideVotes)
    }
}
