/*
 * Makes JSON decoding tolerant: unknown keys are skipped, lenient syntax is allowed, and invalid
 * values are coerced to defaults.
 */
package app.chat

import kotlinx.serialization.json.JsonBuilder

internal object JsonOptions: (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
        builder.isLenient = true
        builder.coerceInputValues = true
    }
}
