/*
 * Zigzag varint adapter for Longs; the size, both encoders and decode all use the same mapping.
 */
package app.collect.internal

import kotlin.reflect.KClass

@PublishedApi
internal class SInt64Adapter(type: KClass<*>?) : ProtoAdapter<Long>(FieldEncoding.VARINT, type, Syntax.PROTO_2, 0L) {
  override fun encodedSize(value: Long) = ProtoWriter.varint64Size((value shr 63) xor (value shl 1))
  override fun encode(writer: ProtoWriter, value: Long) = writer.writeVarint64((value shr 63) xor (value shl 1))
  override fun encode(writer: ReverseProtoWriter, value: Long) = writer.writeVarint64((value shr 63) xor (value shl 1))
  override fun decode(reader: ProtoReader): Long {
    val value = reader.readVarint64()
    // Undoes zigzag: the low bit becomes an all-ones or all-zero mask, so 3 decodes to -1 xor 1 =
    // -2.
    return -(value and 1L) xor (value ushr 1)
  }
}
