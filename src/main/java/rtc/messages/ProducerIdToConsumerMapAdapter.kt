/*
 * Converts ProducerIdToConsumerMap to and from wire bytes, with each map entry as a tag-1 field
 * handled by a map adapter built lazily from ProducerMapAdapterFactory on first use. Decode merges
 * entries into one mutable map, and encode writes the whole map under tag 1 alongside any unknown
 * bytes.
 */
package rtc.messages

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass
import okio.ByteString

internal class ProducerIdToConsumerMapAdapter(
  kClass: KClass<ProducerIdToConsumerMap>,
) : ProtoAdapter<ProducerIdToConsumerMap>(
  FieldEncoding.LENGTH_DELIMITED,
  kClass,
  null,
  Syntax.PROTO_3,
  null,
) {
  private val mapAdapter: ProtoAdapter<Map<String, ConsumerState>> by
      lazy(ProducerMapAdapterFactory.instance)

  public override fun decode(reader: ProtoReader): ProducerIdToConsumerMap {
    val map = mutableMapOf<String, ConsumerState>()
    val token = reader.beginMessage()
    while (true) {
      when (val tag = reader.nextTag()) {
        // Each tag-1 field decodes to a map holding that entry; putAll merges them, so a key that
        // appears twice keeps its later value.
        1 -> map.putAll(mapAdapter.decode(reader))
        -1 -> break
        else -> reader.readUnknownField(tag)
      }
    }
    return ProducerIdToConsumerMap(
      map = map,
      unknownFields = reader.endMessageAndGetUnknownFields(token)
    )
  }

  public override fun encode(writer: ProtoWriter, `value`: ProducerIdToConsumerMap) {
    mapAdapter.encodeWithTag(writer, 1, value.map)
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter,
      `value`: ProducerIdToConsumerMap) {
    writer.writeBytes(value.unknownFields)
    mapAdapter.encodeWithTag(writer, 1, value.map)
  }

  public override fun encodedSize(`value`: ProducerIdToConsumerMap): Int {
    var size = 0
    size += value.unknownFields.size
    size += mapAdapter.encodedSizeWithTag(1, value.map)
    return size
  }

  /**
   * The map is reused as is; only the unknown bytes are dropped, and the ConsumerState values are
   * not redacted.
   */
  public override fun redact(`value`: ProducerIdToConsumerMap): ProducerIdToConsumerMap =
      ProducerIdToConsumerMap(
    map = value.map,
    unknownFields = ByteString.EMPTY
  )
}
