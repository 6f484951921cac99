package app.http

import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.logging.SIMPLE

object LoggingConfig : (Logging.Config) -> Unit {
    override fun invoke(config: Logging.Config) {
        config.logger = Logger.SIMPLE
        // ALL logs every request and response, headers and bodies included.
        config.level = LogLevel.ALL
    }
}
