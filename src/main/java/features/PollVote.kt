package features

typealias PollVote = app.feature.DytePollVote
