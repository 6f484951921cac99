/*
 * Serialises PluginStoreItem to proto3 bytes and back: fields 1 to 3 are strings and field 4 is
 * the byte payload, and each is written only when it is not empty. encodedSize has to agree with
 * what the encode methods write, because that size becomes the length prefix when an item is
 * nested in another message. Decoding fills in empty defaults for missing fields and keeps unknown
 * tags as raw bytes.
 */
package plugin.store

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString
import kotlin.reflect.KClass

public class PluginStoreItemAdapter(kClass: KClass<*>) : ProtoAdapter<PluginStoreItem>(
  FieldEncoding.LENGTH_DELIMITED,
  kClass,
  null,
  Syntax.PROTO_3,
  null
) {
  override fun encodedSize(`value`: PluginStoreItem): kotlin.Int {
    var size = value.unknownFields.size
    if (value.timestamp != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.timestamp)
    if (value.peerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.peerId)
    if (value.storeKey != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.storeKey)
    // A 10-byte payload adds 1 tag byte + 1 length byte + 10 = 12, and an empty payload adds
    // nothing.
    if (value.payload != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(4, value.payload)
    return size
  }

  public override fun encode(writer: ProtoWriter, `value`: PluginStoreItem): kotlin.Unit {
    if (value.timestamp != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.timestamp)
    if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.peerId)
    if (value.storeKey != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.storeKey)
    if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.payload)
    writer.writeBytes(value.unknownFields)
  }

  /**
   * The order here is reversed (unknown bytes, 4, 3, 2, 1) because the reverse writer prepends, so
   * the output matches the forward encode.
   */
  public override fun encode(writer: ReverseProtoWriter, `value`: PluginStoreItem): kotlin.Unit {
    writer.writeBytes(value.unknownFields)
    if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.payload)
    if (value.storeKey != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.storeKey)
    if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.peerId)
    if (value.timestamp != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.timestamp)
  }

  public override fun decode(reader: ProtoReader): PluginStoreItem {
    var timestamp: String = ""
    var peerId: String = ""
    var storeKey: String = ""
    var payload: ByteString = ByteString.EMPTY
    // A payload tag that appears twice keeps the later bytes. Absent fields stay empty, so an
    // empty payload and a missing one decode alike.
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> timestamp = ProtoAdapter.STRING.decode(reader)
        2 -> peerId = ProtoAdapter.STRING.decode(reader)
        3 -> storeKey = ProtoAdapter.STRING.decode(reader)
        4 -> payload = ProtoAdapter.BYTES.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return PluginStoreItem(
      timestamp = timestamp,
      peerId = peerId,
      storeKey = storeKey,
      payload = payload,
      unknownFields = unknownFields
    )
  }

  /**
   * The payload and the strings are kept as they are, and only the unknown bytes are removed.
   */
  public override fun redact(`value`: PluginStoreItem): PluginStoreItem = PluginStoreItem(
    timestamp = value.timestamp,
    peerId = value.peerId,
    storeKey = value.storeKey,
    payload = value.payload,
    unknownFields = ByteString.EMPTY
  )
}
