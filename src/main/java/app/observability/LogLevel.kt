package app.observability

import kotlinx.serialization.Serializable

/** Severity of a [DyteLog] entry. */
@Serializable
enum class LogLevel {
    Debug,
    Info,
    Warn,
    Error,
}
