package client

/** The client the bridge drives: app/core's client context. */
typealias ClientContext = app.core.DyteClientContext
