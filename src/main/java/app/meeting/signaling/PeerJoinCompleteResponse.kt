/*
 * Bundles a joining peer's result, an optional room state, a list of participants, optional
 * selected peers and a stream count, and converts it to and from protobuf bytes through ADAPTER.
 * Nested messages are encoded and decoded by their own adapters at tags 1 to 3 and the count at
 * tag 4 as int32, while unrecognised tags are kept as raw bytes and written back last. Null nested
 * fields, an empty list and a zero count all leave nothing on the wire, so after decoding they
 * come back as null, empty and 0.
 */
package app.meeting.signaling

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.redactElements
import okio.ByteString

public class PeerJoinCompleteResponse(
  public val roomState: GetRoomStateResponse? = null,
  participants: List<RoomParticipants> = emptyList(),
  public val selectedPeers: SelectedPeersResponse? = null,
  public val maxPreferredStreams: Int = 0,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerJoinCompleteResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * The list is stored as an immutable copy, so later changes to the list passed in, such as the
   * mutable one built by decode, do not alter the message.
   */
  public val participants: List<RoomParticipants> = immutableCopyOf("participants", participants)

  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerJoinCompleteResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (roomState != other.roomState) return false
    if (participants != other.participants) return false
    if (selectedPeers != other.selectedPeers) return false
    if (maxPreferredStreams != other.maxPreferredStreams) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (roomState?.hashCode() ?: 0)
      result = result * 37 + participants.hashCode()
      result = result * 37 + (selectedPeers?.hashCode() ?: 0)
      result = result * 37 + maxPreferredStreams.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (roomState != null) result += """room_state=$roomState"""
    if (participants.isNotEmpty()) result += """participants=$participants"""
    if (selectedPeers != null) result += """selected_peers=$selectedPeers"""
    // The count is printed even when 0, unlike the other fields, which are omitted when null or
    // empty.
    result += """max_preferred_streams=$maxPreferredStreams"""
    return result.joinToString(prefix = "PeerJoinCompleteResponse{", separator = ", ", postfix =
        "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PeerJoinCompleteResponse> = object :
        ProtoAdapter<PeerJoinCompleteResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerJoinCompleteResponse::class, 
      null, 
      PROTO_3, 
      null
    ) {
      override fun encodedSize(value: PeerJoinCompleteResponse): Int {
        var size = value.unknownFields.size
        // No null check is needed here because encodedSizeWithTag returns 0 for a null value; both
        // encode methods rely on encodeWithTag skipping null in the same way.
        size += GetRoomStateResponse.ADAPTER.encodedSizeWithTag(1, value.roomState)
        // The repeated adapter sizes each element as its own tag-2 entry, so an empty list adds 0
        // bytes.
        size += RoomParticipants.ADAPTER.asRepeated().encodedSizeWithTag(2, value.participants)
        if (value.selectedPeers != null) size +=
            SelectedPeersResponse.ADAPTER.encodedSizeWithTag(3, value.selectedPeers)
        // A count of 3 adds 2 bytes, one key byte and one varint byte; a negative count such as -1
        // adds 11, since negative int32 values are sign-extended to a 10-byte varint.
        if (value.maxPreferredStreams != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(4,
            value.maxPreferredStreams)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PeerJoinCompleteResponse) {
        GetRoomStateResponse.ADAPTER.encodeWithTag(writer, 1, value.roomState)
        RoomParticipants.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.participants)
        if (value.selectedPeers != null) SelectedPeersResponse.ADAPTER.encodeWithTag(writer, 3,
            value.selectedPeers)
        if (value.maxPreferredStreams != 0) ProtoAdapter.INT32.encodeWithTag(writer, 4,
            value.maxPreferredStreams)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: PeerJoinCompleteResponse) {
        // Fields are written from the highest tag to the lowest because the reverse writer
        // prepends; the final bytes match the forward encode, with unknown bytes at the end.
        writer.writeBytes(value.unknownFields)
        if (value.maxPreferredStreams != 0) ProtoAdapter.INT32.encodeWithTag(writer, 4,
            value.maxPreferredStreams)
        if (value.selectedPeers != null) SelectedPeersResponse.ADAPTER.encodeWithTag(writer, 3,
            value.selectedPeers)
        RoomParticipants.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.participants)
        GetRoomStateResponse.ADAPTER.encodeWithTag(writer, 1, value.roomState)
      }

      override fun decode(reader: ProtoReader): PeerJoinCompleteResponse {
        var roomState: GetRoomStateResponse? = null
        val participants = mutableListOf<RoomParticipants>()
        var selectedPeers: SelectedPeersResponse? = null
        var maxPreferredStreams: Int = 0
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> roomState = GetRoomStateResponse.ADAPTER.decode(reader)
            // Each tag-2 entry appends one participant, so the list keeps wire order, while the
            // single-valued tags 1, 3 and 4 keep only their last occurrence.
            2 -> participants.add(RoomParticipants.ADAPTER.decode(reader))
            3 -> selectedPeers = SelectedPeersResponse.ADAPTER.decode(reader)
            4 -> maxPreferredStreams = ProtoAdapter.INT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerJoinCompleteResponse(
          roomState = roomState,
          participants = participants,
          selectedPeers = selectedPeers,
          maxPreferredStreams = maxPreferredStreams,
          unknownFields = unknownFields
        )
      }

      override fun redact(value: PeerJoinCompleteResponse): PeerJoinCompleteResponse =
          PeerJoinCompleteResponse(
        roomState = value.roomState?.let(GetRoomStateResponse.ADAPTER::redact),
        participants = value.participants.redactElements(RoomParticipants.ADAPTER),
        selectedPeers = value.selectedPeers?.let(SelectedPeersResponse.ADAPTER::redact),
        maxPreferredStreams = value.maxPreferredStreams,
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
