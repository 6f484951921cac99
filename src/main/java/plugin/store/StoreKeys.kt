/*
 * Pairs a store key string with an optional byte payload and encodes them as proto3 bytes through
 * Wire. The adapter decodes tag 1 into store_key and tag 2 into payload. On the way out it skips
 * store_key only when it is empty, while payload is passed to BYTES as is. Because payload is
 * nullable, null rather than an empty value marks it as absent, and equals, hashCode and toString
 * each handle the null case.
 */
package plugin.store

import com.squareup.wire.FieldEncoding.LENGTH_DELIMITED
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.sanitize
import okio.ByteString

class StoreKeys(
  /**
   * Identifier for a store item.
   */
  @JvmField
  val store_key: String = "",
  /**
   * Optional payload data.
   */
  @JvmField
  val payload: ByteString? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<StoreKeys, Nothing>(ADAPTER, unknownFields) {
  // Builders are not supported for this message.
  override fun newBuilder(): Nothing = throw UnsupportedOperationException()

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result != 0) return result
    result = unknownFields.hashCode()
    result = result * 37 + store_key.hashCode()
    // A null payload adds 0 at this step, so the hash is still defined when there is no payload.
    result = result * 37 + (payload?.hashCode() ?: 0)
    super.hashCode = result
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """store_key=${sanitize(store_key)}"""
    // payload is shown only when it is non-null, so a message without one prints just its
    // store_key.
    if (payload != null) result += """payload=$payload"""
    return result.joinToString(
      separator = ", ",
      prefix = "StoreKeys{",
      postfix = "}",
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StoreKeys) return false
    if (unknownFields != other.unknownFields) return false
    if (store_key != other.store_key) return false
    if (payload != other.payload) return false
    return true
  }

  private class StoreKeysAdapter : ProtoAdapter<StoreKeys>(LENGTH_DELIMITED, StoreKeys::class,
      null, PROTO_3, null) {
    override fun decode(reader: ProtoReader): StoreKeys {
      var store_key: String = ""
      // Stays null unless tag 2 appears, so decoding keeps the difference between a missing
      // payload and an empty one.
      var payload: ByteString? = null
      val unknownFields = reader.forEachTag { tag ->
        when (tag) {
          1 -> store_key = STRING.decode(reader)
          2 -> payload = BYTES.decode(reader)
          else -> reader.readUnknownField(tag)
        }
      }
      return StoreKeys(
        store_key = store_key,
        payload = payload,
        unknownFields = unknownFields
      )
    }

    override fun encode(writer: ProtoWriter, value: StoreKeys) {
      if (value.store_key != "") STRING.encodeWithTag(writer, 1, value.store_key)
      // There is no default check here, so a non-null but empty payload still writes its tag and a
      // zero length, which decode then reads back as non-null.
      BYTES.encodeWithTag(writer, 2, value.payload)
      writer.writeBytes(value.unknownFields)
    }

    override fun encode(writer: ReverseProtoWriter, value: StoreKeys) {
      writer.writeBytes(value.unknownFields)
      BYTES.encodeWithTag(writer, 2, value.payload)
      if (value.store_key != "") STRING.encodeWithTag(writer, 1, value.store_key)
      }

    override fun encodedSize(value: StoreKeys): Int {
      var size = value.unknownFields.size
      if (value.store_key != "") size += STRING.encodedSizeWithTag(1, value.store_key)
      // Sized through the same BYTES call as encode, so the two agree for null and empty payloads.
      size += BYTES.encodedSizeWithTag(2, value.payload)
      return size
    }

    // Redaction is not supported for this message.
    override fun redact(value: StoreKeys): StoreKeys = throw UnsupportedOperationException()

  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<StoreKeys> = StoreKeysAdapter()
  }
}
