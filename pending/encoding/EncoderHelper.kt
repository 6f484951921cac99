/*
 * Writes a nullable value: a nullable-aware serializer gets it directly; otherwise a not-null mark
 * precedes it, or encodeNull is written.
 */
package encoding

import serialization.KSerializer

public fun <T> Encoder.encodeNullableSerializableValue(
    serializer: KSerializer<T?>,
    value: T?
) {
    return if (serializer.descriptor.isNullable) encodeSerializableValue(
        serializer,
        value
    ) else if (value != null) {
        encodeNotNullMark()
        encodeSerializableValue(serializer, value)
    } else encodeNull()
}
