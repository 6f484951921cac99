package util

import com.squareup.wire.internal.immutableCopyOf

/** Wire's internal helpers under the names the message classes import. */
fun sanitize(value: String): String = com.squareup.wire.internal.sanitize(value)

fun sanitize(values: List<String>): String = com.squareup.wire.internal.sanitize(values)

fun <T> internalImmutableCopyOf(name: String, list: List<T>): List<T> = immutableCopyOf(name, list)
