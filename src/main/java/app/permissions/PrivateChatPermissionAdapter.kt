/*
 * PrivateChatPermissionAdapter maps can_send, can_receive, text and files to tags 1 to 4 as
 * protobuf bools. Each set field costs two bytes, one for the key and one for the value, so a
 * message with all four set encodes to 8 bytes plus any unknownFields. Null fields write nothing.
 * The reverse encode runs the same calls backwards, so both writers produce identical bytes.
 * decode leaves unseen tags null. redact only drops the unknown bytes, because every known field
 * is a plain bool.
 */
package app.permissions

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

class PrivateChatPermissionAdapter : ProtoAdapter<PrivateChatPermission>(
  FieldEncoding.LENGTH_DELIMITED, 
  PrivateChatPermission::class, 
  null, 
  Syntax.PROTO_3, 
  null
) {
  override fun encodedSize(`value`: PrivateChatPermission): Int = value.unknownFields.size +
      ProtoAdapter.BOOL.encodedSizeWithTag(1, `value`.can_send) +
      ProtoAdapter.BOOL.encodedSizeWithTag(2, `value`.can_receive) +
      ProtoAdapter.BOOL.encodedSizeWithTag(3, `value`.text) +
      ProtoAdapter.BOOL.encodedSizeWithTag(4, `value`.files)

  override fun encode(writer: ProtoWriter, `value`: PrivateChatPermission) {
    ProtoAdapter.BOOL.encodeWithTag(writer, 1, `value`.can_send)
    ProtoAdapter.BOOL.encodeWithTag(writer, 2, `value`.can_receive)
    ProtoAdapter.BOOL.encodeWithTag(writer, 3, `value`.text)
    ProtoAdapter.BOOL.encodeWithTag(writer, 4, `value`.files)
    writer.writeBytes(`value`.unknownFields)
  }

  override fun encode(writer: ReverseProtoWriter, `value`: PrivateChatPermission) {
    writer.writeBytes(`value`.unknownFields)
    ProtoAdapter.BOOL.encodeWithTag(writer, 4, `value`.files)
    ProtoAdapter.BOOL.encodeWithTag(writer, 3, `value`.text)
    ProtoAdapter.BOOL.encodeWithTag(writer, 2, `value`.can_receive)
    ProtoAdapter.BOOL.encodeWithTag(writer, 1, `value`.can_send)
  }

  override fun decode(reader: ProtoReader): PrivateChatPermission {
    var can_send: Boolean? = null
    var can_receive: Boolean? = null
    var text: Boolean? = null
    var files: Boolean? = null
    // A repeated tag overwrites the earlier value. Any other tag is kept by readUnknownField and
    // re-encoded after tags 1 to 4.
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> can_send = ProtoAdapter.BOOL.decode(reader)
        2 -> can_receive = ProtoAdapter.BOOL.decode(reader)
        3 -> text = ProtoAdapter.BOOL.decode(reader)
        4 -> files = ProtoAdapter.BOOL.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return PrivateChatPermission(
      can_send = can_send,
      can_receive = can_receive,
      text = text,
      files = files,
      unknownFields = unknownFields
    )
  }

  override fun redact(`value`: PrivateChatPermission): PrivateChatPermission = value.copy(
    unknownFields = ByteString.EMPTY
  )
}
