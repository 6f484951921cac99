/*
 * Encodes ints as zigzag varints so that small negative values stay as short as small positive
 * ones.
 */
package app.collect.internal

import kotlin.reflect.KClass

@PublishedApi
internal class SInt32Adapter(type: KClass<*>?) : ProtoAdapter<Int>(FieldEncoding.VARINT, type, Syntax.PROTO_2, 0) {
  override fun encodedSize(value: Int): Int {
    // Zigzag maps 0, -1, 1, -2 to 0, 1, 2, 3; for -1, (-1) xor (-2) gives 1.
    val zigZag = (value shr 31) xor (value shl 1)
    // Each varint byte holds seven bits: 1000 zigzags to 2000, which clears the 0x3fff mask, so it
    // takes 2 bytes.
    return when {
      (zigZag and 0x7f.inv()) == 0 -> 1
      (zigZag and 0x3fff.inv()) == 0 -> 2
      (zigZag and 0x1fffff.inv()) == 0 -> 3
      (zigZag and 0xf0000000.toInt()) == 0 -> 4
      else -> 5
    }
  }
  override fun encode(writer: ProtoWriter, value: Int) = writer.writeVarint32((value shr 31) xor (value shl 1))
  override fun encode(writer: ReverseProtoWriter, value: Int) = writer.writeVarint32((value shr 31) xor (value shl 1))
  override fun decode(reader: ProtoReader): Int {
    val value = reader.readVarint32()
    return -(value and 1) xor (value ushr 1)
  }
}
