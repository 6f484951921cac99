/*
 * Sets a Json builder so that, when decoding, keys not declared on the target class are skipped.
 */
package app.http

import kotlinx.serialization.json.JsonBuilder

object IgnoreUnknownJsonConfig : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }
}
