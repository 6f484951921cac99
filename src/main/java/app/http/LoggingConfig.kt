/*
 * Makes the Ktor Logging plugin print everything it captures through the simple println logger.
 */
package app.http

import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.SIMPLE

object LoggingConfig : (io.ktor.client.plugins.logging.LoggingConfig) -> Unit {
    override fun invoke(config: io.ktor.client.plugins.logging.LoggingConfig) {
        config.logger = Logger.SIMPLE
        // ALL includes request and response headers and bodies.
        config.level = LogLevel.ALL
    }
}
