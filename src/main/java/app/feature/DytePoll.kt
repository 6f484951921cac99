package app.feature

import app.polls.BasePollsController
import kotlinx.coroutines.CoroutineScope

/**
 * The polls of the meeting as the host calls them. New polls and updates reach the listeners added
 * to [controller].
 */
class DytePoll(
    val controller: BasePollsController,
    val scope: CoroutineScope,
) {
    suspend fun createPoll(question: String, options: List<String>, anonymous: Boolean, hideVotes: Boolean) =
        CreatePollJob(this, question, options, anonymous, hideVotes).execute()

    suspend fun votePoll(pollMessage: PollMessage, option: PollOption) = VotePollJob(this, pollMessage, option).execute()
}
