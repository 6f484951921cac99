/*
 * Wraps an include array and an optional exclude array for serialization, and overrides equals,
 * hashCode and toString so both arrays compare and print by content instead of by reference.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class PluginFiles(
    val include: Array<String>,
    val exclude: Array<String>?,
) {
    override fun toString(): String {
        return "PluginFiles(include=${include.contentToString()}, exclude=${exclude.contentToString()})"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PluginFiles) return false

        if (!include.contentEquals(other.include)) return false
        // A null exclude matches only another null exclude.
        if (!exclude.contentEquals(other.exclude)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = include.contentHashCode()
        // A null exclude hashes as 0, which keeps this consistent with equals.
        result = 31 * result + (exclude?.contentHashCode() ?: 0)
        return result
    }
}
