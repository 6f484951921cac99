/*
 * Describes a peer asking to join a room in nine fields, from display name and room id to location
 * and RTP capabilities, and converts it to and from protobuf bytes through ADAPTER. Two presence
 * styles coexist: prejoined and roomUuid are plain values left off the wire when false or empty,
 * while the other seven are nullable and written whenever non-null, even when empty. GeoLocation
 * and PeerRtpCapabilities go through their own adapters, and unrecognised tags are kept as raw
 * bytes and appended after the known fields on encode.
 */
package app.meeting.signaling

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.`internal`.sanitize
import okio.ByteString
import rtc.messages.PeerRtpCapabilities

/**
 * Every instance is immutable and must be built through this constructor with named arguments,
 * since newBuilder always throws.
 */
public class PeerJoinRequest(
  public val displayName: String? = null,
  public val prejoined: Boolean = false,
  public val roomUuid: String = "",
  public val meetingId: String? = null,
  public val preset: ByteString? = null,
  public val userId: String? = null,
  public val organizationId: String? = null,
  public val location: GeoLocation? = null,
  public val capabilities: PeerRtpCapabilities? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerJoinRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerJoinRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (displayName != other.displayName) return false
    if (prejoined != other.prejoined) return false
    if (roomUuid != other.roomUuid) return false
    if (meetingId != other.meetingId) return false
    // preset is an okio ByteString, which compares by content, so two requests holding equal
    // preset bytes in separate objects are still equal.
    if (preset != other.preset) return false
    if (userId != other.userId) return false
    if (organizationId != other.organizationId) return false
    if (location != other.location) return false
    if (capabilities != other.capabilities) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // The hash is cached in the base class after the first call; fields are folded in
      // declaration order, each step multiplying by 37, with null fields adding 0.
      result = result * 37 + (displayName?.hashCode() ?: 0)
      result = result * 37 + prejoined.hashCode()
      result = result * 37 + roomUuid.hashCode()
      result = result * 37 + (meetingId?.hashCode() ?: 0)
      result = result * 37 + (preset?.hashCode() ?: 0)
      result = result * 37 + (userId?.hashCode() ?: 0)
      result = result * 37 + (organizationId?.hashCode() ?: 0)
      result = result * 37 + (location?.hashCode() ?: 0)
      result = result * 37 + (capabilities?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (displayName != null) result += """display_name=${sanitize(displayName)}"""
    // prejoined and room_uuid are always printed, even when false or empty, whereas nullable
    // fields appear only when set; strings pass through sanitize so their text is not confused
    // with the separators.
    result += """prejoined=$prejoined"""
    result += """room_uuid=${sanitize(roomUuid)}"""
    if (meetingId != null) result += """meeting_id=${sanitize(meetingId)}"""
    if (preset != null) result += """preset=$preset"""
    if (userId != null) result += """user_id=${sanitize(userId)}"""
    if (organizationId != null) result += """organization_id=${sanitize(organizationId)}"""
    if (location != null) result += """location=$location"""
    if (capabilities != null) result += """capabilities=$capabilities"""
    return result.joinToString(prefix = "PeerJoinRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PeerJoinRequest> = object : ProtoAdapter<PeerJoinRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerJoinRequest::class, 
      null, 
      PROTO_3, 
      null
    ) {
      override fun encodedSize(value: PeerJoinRequest): Int {
        var size = value.unknownFields.size
        // encodedSizeWithTag counts 0 for null, so only non-null optional fields add bytes; a
        // display name of "" still adds 2 bytes, one for its key and one for the zero length.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.displayName)
        // prejoined set to true adds 2 bytes: one key byte for tag 2 and one varint byte.
        if (value.prejoined) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.prejoined)
        // An empty roomUuid is skipped, so decode cannot tell it from a missing one and both give
        // the "" default.
        if (value.roomUuid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.roomUuid)
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.meetingId)
        size += ProtoAdapter.BYTES.encodedSizeWithTag(5, value.preset)
        size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.userId)
        size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.organizationId)
        size += GeoLocation.ADAPTER.encodedSizeWithTag(8, value.location)
        size += PeerRtpCapabilities.ADAPTER.encodedSizeWithTag(9, value.capabilities)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PeerJoinRequest) {
        // encodeWithTag writes nothing for null, so each nullable field is omitted only when null,
        // never when merely empty.
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.displayName)
        if (value.prejoined) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.prejoined)
        if (value.roomUuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.roomUuid)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.meetingId)
        ProtoAdapter.BYTES.encodeWithTag(writer, 5, value.preset)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.userId)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.organizationId)
        GeoLocation.ADAPTER.encodeWithTag(writer, 8, value.location)
        PeerRtpCapabilities.ADAPTER.encodeWithTag(writer, 9, value.capabilities)
        // Unknown bytes go after all known fields in both encode paths.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: PeerJoinRequest) {
        writer.writeBytes(value.unknownFields)
        // Tags run from 9 down to 1 because the reverse writer fills from the end; the resulting
        // bytes match the forward encode.
        PeerRtpCapabilities.ADAPTER.encodeWithTag(writer, 9, value.capabilities)
        GeoLocation.ADAPTER.encodeWithTag(writer, 8, value.location)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.organizationId)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.userId)
        ProtoAdapter.BYTES.encodeWithTag(writer, 5, value.preset)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.meetingId)
        if (value.roomUuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.roomUuid)
        if (value.prejoined) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.prejoined)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.displayName)
      }

      override fun decode(reader: ProtoReader): PeerJoinRequest {
        var displayName: String? = null
        var prejoined: Boolean = false
        var roomUuid: String = ""
        var meetingId: String? = null
        var preset: ByteString? = null
        var userId: String? = null
        var organizationId: String? = null
        var location: GeoLocation? = null
        var capabilities: PeerRtpCapabilities? = null
        // A tag that appears twice keeps only the last value; the nested messages at tags 8 and 9
        // are replaced, not merged.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> displayName = ProtoAdapter.STRING.decode(reader)
            2 -> prejoined = ProtoAdapter.BOOL.decode(reader)
            3 -> roomUuid = ProtoAdapter.STRING.decode(reader)
            4 -> meetingId = ProtoAdapter.STRING.decode(reader)
            5 -> preset = ProtoAdapter.BYTES.decode(reader)
            6 -> userId = ProtoAdapter.STRING.decode(reader)
            7 -> organizationId = ProtoAdapter.STRING.decode(reader)
            8 -> location = GeoLocation.ADAPTER.decode(reader)
            9 -> capabilities = PeerRtpCapabilities.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerJoinRequest(
          displayName = displayName,
          prejoined = prejoined,
          roomUuid = roomUuid,
          meetingId = meetingId,
          preset = preset,
          userId = userId,
          organizationId = organizationId,
          location = location,
          capabilities = capabilities,
          unknownFields = unknownFields
        )
      }

      // Only location and capabilities are passed to their adapters' redact; the seven other
      // fields, including userId and organizationId, are copied as is, and unknown bytes are
      // dropped.
      override fun redact(value: PeerJoinRequest): PeerJoinRequest = PeerJoinRequest(
        displayName = value.displayName,
        prejoined = value.prejoined,
        roomUuid = value.roomUuid,
        meetingId = value.meetingId,
        preset = value.preset,
        userId = value.userId,
        organizationId = value.organizationId,
        location = value.location?.let(GeoLocation.ADAPTER::redact),
        capabilities = value.capabilities?.let(PeerRtpCapabilities.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
