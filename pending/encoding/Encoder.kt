/*
 * Declares the writing side of a serialization format. A serializer pushes primitives, enums,
 * nulls and nested values through an Encoder. For structured data it opens a CompositeEncoder with
 * beginStructure or beginCollection.
 */
package encoding

import app.serializers.SerializersModule
import descriptors.SerialDescriptor
import serialization.SerializationStrategy

public interface Encoder {

    public val serializersModule: SerializersModule

    public fun encodeBoolean(value: Boolean)

    public fun encodeByte(value: Byte)

    public fun encodeShort(value: Short)

    public fun encodeInt(value: Int)

    public fun encodeLong(value: Long)

    public fun encodeFloat(value: Float)

    public fun encodeDouble(value: Double)

    public fun encodeChar(value: Char)

    public fun encodeString(value: String)

    public fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int)

    public fun encodeInline(descriptor: SerialDescriptor): Encoder

    /**
     * Marks that a non-null value follows, for formats that must tell it apart from encodeNull.
     */
    public fun encodeNotNullMark()

    public fun encodeNull()

    public fun <T> encodeSerializableValue(serializer: SerializationStrategy<T>, value: T)

    public fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder

    public fun beginCollection(descriptor: SerialDescriptor): CompositeEncoder
}
