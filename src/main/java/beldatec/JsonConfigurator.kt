/*
 * Decoding settings that skip unknown keys and accept loosely formatted JSON.
 */
package beldatec

import kotlinx.serialization.json.JsonBuilder

internal val JsonConfigurator: JsonBuilder.() -> Unit = {
    ignoreUnknownKeys = true
    isLenient = true
}
