package core

/** Hears the self's media (microphone, camera, screen share, devices): the self listener. */
typealias MediaEventSink = db.ChatEventsConsumer
