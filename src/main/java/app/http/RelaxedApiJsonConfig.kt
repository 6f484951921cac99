/*
 * Sets a Json builder to pretty-print output, accept lenient input and skip unknown keys.
 */
package app.http

import kotlinx.serialization.json.JsonBuilder

object RelaxedApiJsonConfig : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.prettyPrint = true
        builder.isLenient = true
        builder.ignoreUnknownKeys = true
    }
}
