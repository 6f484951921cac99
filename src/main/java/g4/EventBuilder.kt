package g4

typealias EventBuilder = builders.EventBuilder
