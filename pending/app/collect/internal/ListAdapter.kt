package app.collect.internal

import kotlin.reflect.KClass

/**
 * An adapter that reads and writes a List<Any?>. The inner type is ignored and determined at
 * run-time based on the actual object contained in the list.
 */
@Suppress("UNCHECKED_CAST") // Objects must be of correct type based on given encoder.
@PublishedApi
internal class ListAdapter(type: KClass<*>?) : ProtoAdapter<List<Any?>?>(FieldEncoding.LENGTH_DELIMITED, type, Syntax.PROTO_3) {

  override fun encodedSize(value: List<Any?>?): Int {
    var result = 0
    // Each element is one field-1 value, so a null or empty list encodes to zero bytes.
    value?.forEach { result += STRUCT_VALUE.encodedSizeWithTag(1, it) }
    return result
  }

  override fun encode(writer: ProtoWriter, value: List<Any?>?) {
    value?.forEach { STRUCT_VALUE.encodeWithTag(writer, 1, it) }
  }

  override fun encode(writer: ReverseProtoWriter, value: List<Any?>?) {
    // The reverse writer prepends, so walking the list backwards keeps its order on the wire.
    value?.asReversed()?.forEach { STRUCT_VALUE.encodeWithTag(writer, 1, it) }
  }

  override fun decode(reader: ProtoReader): List<Any?> {
    val list = mutableListOf<Any?>()
    val token = reader.beginMessage()
    while (true) {
      when (reader.nextTag()) {
        -1 -> break
        // Other tags are skipped, so only field 1 contributes elements.
        1 -> list += STRUCT_VALUE.decode(reader)
        else -> reader.skipField()
      }
    }
    reader.endMessage(token)
    return list
  }

}
