/*
 * Extensions that return a new JsonObject with entries added or replaced, leaving the receiver
 * unchanged: each copies the receiver into a mutable map, sets keys, and wraps the result.
 */
package media.rtp

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * On a shared key the right side wins, so {"a":1} + {"a":2} gives {"a":2}.
 */
operator fun JsonObject.plus(elem: JsonObject): JsonObject {
    val merged = this.toMutableMap()
    for((key, value) in elem) {
        merged[key] = value
    }
    return JsonObject(merged)
}

fun JsonObject.withInt(key:String,value:Int): JsonObject {
    val merged = this.toMutableMap()
    merged[key]  = JsonPrimitive(value)
    return JsonObject(merged)
}
fun JsonObject.withElement(key:String,value:JsonElement): JsonObject {
    val merged = this.toMutableMap()
    merged[key]  = value
    return JsonObject(merged)
}
/**
 * A null value stores JSON null under the key rather than removing it.
 */
fun JsonObject.withString(key:String,value:String?): JsonObject {
    val merged = this.toMutableMap()
    merged[key]  = JsonPrimitive(value)
    return JsonObject(merged)
}
