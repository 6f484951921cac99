/*
 * Immutable proto3 message for one participant, holding two non-null strings (id and
 * custom_participant_id) and two nullable strings (name and picture), plus unknown fields as raw
 * bytes. The non-null strings follow the default rule: "" is never written and comes back as "".
 * The nullable strings are written whenever they are not null, even when empty, so decode can tell
 * an absent name or picture (null) from an empty one (""). The Adapter class, created once in the
 * companion, keeps encodedSize, both encode overloads and decode agreeing on these rules.
 */
package app.room

import java.io.IOException
import kotlin.reflect.KClass
import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize

/**
 * name and picture default to null, which stands for "not sent", while id and
 * custom_participant_id default to "".
 */
public class AddedParticipant(
  @JvmField
  public val id: String = "",
  @JvmField
  public val name: String? = null,
  @JvmField
  public val picture: String? = null,
  @JvmField
  public val custom_participant_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY
) : Message<AddedParticipant, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws UnsupportedOperationException; build a changed copy through the constructor
   * instead.
   */
  public override fun newBuilder(): Nothing = throw UnsupportedOperationException("Builders are not generated for this message")

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += "id=${sanitize(id)}"
    // A null name or picture is left out of the text, while id and custom_participant_id are
    // always shown, even when empty.
    if (name != null) result += "name=${sanitize(name)}"
    if (picture != null) result += "picture=${sanitize(picture)}"
    result += "custom_participant_id=${sanitize(custom_participant_id)}"
    return result.joinToString(prefix = "AddedParticipant{", separator = ", ", postfix = "}")
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AddedParticipant) return false
    if (unknownFields != other.unknownFields) return false
    if (id != other.id) return false
    if (name != other.name) return false
    if (picture != other.picture) return false
    if (custom_participant_id != other.custom_participant_id) return false
    return true
  }

  public override fun hashCode(): Int {
    // Cached in hashCode; 0 means not yet computed, so a true hash of 0 is recomputed on each call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + id.hashCode()
      // A null name or picture adds 0 before the next multiply by 37.
      result = result * 37 + (name?.hashCode() ?: 0)
      result = result * 37 + (picture?.hashCode() ?: 0)
      result = result * 37 + custom_participant_id.hashCode()
      hashCode = result
    }
    return result
  }

  public companion object {
    @JvmField
    public val ADAPTER: Adapter = Adapter(AddedParticipant::class)
  }

  public class Adapter(type: KClass<*>) : ProtoAdapter<AddedParticipant>(
    FieldEncoding.LENGTH_DELIMITED,
    type,
    null,
    Syntax.PROTO_3,
    null
  ) {
    public override fun encodedSize(value: AddedParticipant): Int {
      var size = value.unknownFields.size
      if (value.id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
      // No empty-string test here: a null name adds 0 bytes, but name "" still adds 2 (key plus a
      // zero length), which keeps "" distinct from null on the wire.
      size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.name)
      size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.picture)
      if (value.custom_participant_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4,
          value.custom_participant_id)
      return size
    }

    @Throws(IOException::class)
    public override fun encode(writer: ProtoWriter, value: AddedParticipant) {
      if (value.id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
      // The null case writes nothing, matching the 0 bytes that encodedSize counts for it.
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.picture)
      if (value.custom_participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 4,
          value.custom_participant_id)
      // Unknown fields follow the known ones, so tags this decoder skipped are sent back out
      // unchanged.
      writer.writeBytes(value.unknownFields)
    }

    @Throws(IOException::class)
    public override fun encode(writer: ReverseProtoWriter, value: AddedParticipant) {
      // The reverse writer is given the unknown fields first so that, once reversed, they end up
      // after the known fields.
      writer.writeBytes(value.unknownFields)
      if (value.custom_participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 4,
          value.custom_participant_id)
      // Descending tag order, the reverse of encode(ProtoWriter); both writers must keep the same skip conditions.
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.picture)
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
      if (value.id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
    }

    @Throws(IOException::class)
    public override fun decode(reader: ProtoReader): AddedParticipant {
      var id: String = ""
      // Starting from null means a name or picture tag missing from the input stays null rather
      // than becoming "".
      var name: String? = null
      var picture: String? = null
      var custom_participant_id: String = ""
      val token = reader.beginMessage()
      while (true) {
        val tag = reader.nextTag()
        if (tag == -1) break
        when (tag) {
          1 -> id = ProtoAdapter.STRING.decode(reader)
          // Any tag-2 record, even a zero-length one, sets name to a non-null string, and a
          // repeated tag keeps the last value.
          2 -> name = ProtoAdapter.STRING.decode(reader)
          3 -> picture = ProtoAdapter.STRING.decode(reader)
          4 -> custom_participant_id = ProtoAdapter.STRING.decode(reader)
          else -> reader.readUnknownField(tag)
        }
      }
      // Closes the message opened with token and returns the raw bytes of every field passed to
      // readUnknownField.
      val unknownFields = reader.endMessageAndGetUnknownFields(token)
      return AddedParticipant(
        id = id,
        name = name,
        picture = picture,
        custom_participant_id = custom_participant_id,
        unknownFields = unknownFields
      )
    }

    /**
     * Returns the value unchanged, since no field is marked for redaction.
     */
    public override fun redact(value: AddedParticipant): AddedParticipant = value
  }
}
