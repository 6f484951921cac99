package listeners

import app.feature.PollMessage

/** Hears the poll controller: a poll seen for the first time, and the whole list after a change. */
interface PollListener {
    fun pollUpdates(pollMessages: ArrayList<PollMessage>)

    fun newPoll(poll: PollMessage)
}
