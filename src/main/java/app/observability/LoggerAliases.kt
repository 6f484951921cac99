package app.observability

// Names the callers use for the one log sink, [RemoteLogger].

typealias DyteLogger = RemoteLogger

typealias AppLogger = RemoteLogger

typealias SdkLogger = RemoteLogger

typealias CoreLogger = RemoteLogger
