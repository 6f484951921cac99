/*
 * Adapts strings as length-delimited UTF-8 with an empty default; forward encoding and decoding
 * hand the work to the sink and source, while the reverse-writer path fills its buffer backwards
 * itself.
 */
package app.collect.internal

import kotlin.reflect.KClass

@PublishedApi
internal class StringAdapter(type: KClass<*>?) : ProtoAdapter<String>(FieldEncoding.LENGTH_DELIMITED, type, Syntax.PROTO_2, "") {
  override fun encodedSize(value: String) = utf8Size(value).toInt()
  override fun encode(writer: ProtoWriter, value: String) = writer.sink.writeUtf8(value)

  override fun encode(writer: ReverseProtoWriter, value: String) {
    // Writes UTF-8 from the end of the string towards the start; malformed surrogates become '?'.
    var i = value.length - 1
    while (i >= 0) {
      // After this read, i already points at the preceding char.
      val c = value[i--]
      when {
        c < '\u0080' -> {
          writer.require(1)
          var limit = writer.arrayLimit
          val array = writer.array
          array[--limit] = c.code.toByte()
          // Copies a run of ASCII characters without further capacity checks.
          val runLimit = maxOf(-1, i - limit)
          while (i > runLimit) {
            val next = value[i]
            if (next >= '\u0080') break
            i--
            array[--limit] = next.code.toByte()
          }
          writer.arrayLimit = limit
        }
        c < '\u0800' -> {
          writer.require(2)
          val array = writer.array
          var limit = writer.arrayLimit
          array[--limit] = (0x80 or (c.code and 0x3f)).toByte()
          // The lead byte 110xxxxx is written last because the output runs backwards.
          array[--limit] = ((c.code shr 6) or 0xc0).toByte()
          writer.arrayLimit = limit
        }
        c >= '\ud800' && c <= '\udfff' -> {
          // Going backwards, the low surrogate comes first; at the start of the string,
          // Int.MAX_VALUE fails the pairing test.
          val high = if (i >= 0) value[i].code else Int.MAX_VALUE
          if (high <= 0xdbff && c >= '\udc00' && c < '\ue000') {
            i--
            val codePoint = ((c.code and 0x3ff) or ((high and 0x3ff) shl 10)) + 0x10000
            writer.require(4)
            val array = writer.array
            var limit = writer.arrayLimit
            array[--limit] = ((codePoint and 0x3f) or 0x80).toByte()
            array[--limit] = (((codePoint shr 6) and 0x3f) or 0x80).toByte()
            array[--limit] = (0x80 or (0x3f and (codePoint shr 12))).toByte()
            array[--limit] = ((codePoint shr 18) or 0xf0).toByte()
            writer.arrayLimit = limit
          } else {
            writer.require(1)
            writer.array[--writer.arrayLimit] = '?'.code.toByte()
          }
        }
        else -> {
          writer.require(3)
          val array = writer.array
          var limit = writer.arrayLimit
          array[--limit] = ((c.code and 0x3f) or 0x80).toByte()
          array[--limit] = (0x80 or (0x3f and (c.code shr 6))).toByte()
          // Other chars take three bytes with lead byte 1110xxxx.
          array[--limit] = ((c.code shr 12) or 0xe0).toByte()
          writer.arrayLimit = limit
        }
      }
    }
  }

  override fun decode(reader: ProtoReader): String {
    val byteCount = reader.beforeLengthDelimitedScalar()
    val source = reader.source
    // Buffers the whole length before decoding, so readUtf8 gets all the bytes.
    source.require(byteCount)
    return source.readUtf8(byteCount)
  }
}
