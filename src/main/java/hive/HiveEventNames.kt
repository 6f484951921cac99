package hive

/** The names the transport, its handler and the data-channel code give the hive [TrackEvent]. */
typealias HiveEvent = TrackEvent
typealias NamedEvent = TrackEvent
typealias HiveController = TrackEvent
