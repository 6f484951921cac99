/*
 * PresetUpdatesAdapter converts PresetUpdates to and from the protobuf wire format, mapping each
 * field to a fixed tag from 1 to 23 in declaration order. encodedSize, the two encode methods and
 * decode must agree on the tag and the adapter used for every field. The size sum must equal the
 * bytes that encode writes, and decode must read back what encode produced. Null fields cost
 * nothing and write nothing, and unknown bytes are written after all known fields. decode puts
 * unrecognised tags and unrecognised enum numbers into unknownFields, so they survive a round
 * trip. redact returns a copy with the unknown bytes removed and three nested messages passed
 * through their own redact.
 */
package app.permissions

import app.room.RecorderType
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

/**
 * LENGTH_DELIMITED is needed because a PresetUpdates embedded in another message is written as a
 * key, then a byte length, then its bytes. Syntax.PROTO_3 records the schema's syntax.
 */
class PresetUpdatesAdapter : ProtoAdapter<PresetUpdates>(
  FieldEncoding.LENGTH_DELIMITED, 
  PresetUpdates::class, 
  null, 
  Syntax.PROTO_3, 
  null
) {
  /**
   * The size is the raw length of unknownFields plus the tagged size of each field, and
   * encodedSizeWithTag returns 0 for a null value. Worked numbers: can_record = true at tag 7
   * costs 1 key byte plus 1 value byte, 2 bytes in all. is_recorder = false at tag 17 costs 3
   * bytes, because keys for tags 16 and up need two varint bytes. A nested message such as polls
   * adds its key, a length varint and its own encodedSize.
   */
  override fun encodedSize(`value`: PresetUpdates): Int = value.unknownFields.size +
      PollsPermissionUpdate.ADAPTER.encodedSizeWithTag(1, `value`.polls) +
      PluginsPermissionsUpdate.ADAPTER.encodedSizeWithTag(2, `value`.plugins) +
      ChatPermissionUpdate.ADAPTER.encodedSizeWithTag(3, `value`.chat) +
      ProtoAdapter.BOOL.encodedSizeWithTag(4, `value`.accept_waiting_requests) +
      ProtoAdapter.BOOL.encodedSizeWithTag(5, `value`.can_accept_production_requests) +
      ProtoAdapter.BOOL.encodedSizeWithTag(6, `value`.can_edit_display_name) +
      ProtoAdapter.BOOL.encodedSizeWithTag(7, `value`.can_record) +
      ProtoAdapter.BOOL.encodedSizeWithTag(8, `value`.can_livestream) +
      ProtoAdapter.BOOL.encodedSizeWithTag(9, `value`.can_spotlight) +
      ProtoAdapter.BOOL.encodedSizeWithTag(10, `value`.disable_participant_audio) +
      ProtoAdapter.BOOL.encodedSizeWithTag(11, `value`.disable_participant_screensharing) +
      ProtoAdapter.BOOL.encodedSizeWithTag(12, `value`.disable_participant_video) +
      ProtoAdapter.BOOL.encodedSizeWithTag(13, `value`.kick_participant) +
      ProtoAdapter.BOOL.encodedSizeWithTag(14, `value`.pin_participant) +
      ProtoAdapter.BOOL.encodedSizeWithTag(15, `value`.transcription_enabled) +
      WaitingRoomType.ADAPTER.encodedSizeWithTag(16, `value`.waiting_room_type) +
      ProtoAdapter.BOOL.encodedSizeWithTag(17, `value`.is_recorder) +
      RecorderType.ADAPTER.encodedSizeWithTag(18, `value`.recorder_type) +
      ProtoAdapter.BOOL.encodedSizeWithTag(19, `value`.hidden_participant) +
      ProtoAdapter.BOOL.encodedSizeWithTag(20, `value`.show_participant_list) +
      ProtoAdapter.BOOL.encodedSizeWithTag(21, `value`.can_change_participant_permissions) +
      ConnectedMeetingPermissionUpdate.ADAPTER.encodedSizeWithTag(22, `value`.connected_meetings) +
      MediaPermissionUpdate.ADAPTER.encodedSizeWithTag(23, `value`.media)

  /**
   * The forward writer emits fields in ascending tag order and appends unknownFields last. So
   * unrecognised bytes that came before known fields in the input come out after them. Each
   * encodeWithTag call writes nothing for a null value.
   */
  override fun encode(writer: ProtoWriter, `value`: PresetUpdates) {
    PollsPermissionUpdate.ADAPTER.encodeWithTag(writer, 1, `value`.polls)
    PluginsPermissionsUpdate.ADAPTER.encodeWithTag(writer, 2, `value`.plugins)
    ChatPermissionUpdate.ADAPTER.encodeWithTag(writer, 3, `value`.chat)
    ProtoAdapter.BOOL.encodeWithTag(writer, 4, `value`.accept_waiting_requests)
    ProtoAdapter.BOOL.encodeWithTag(writer, 5, `value`.can_accept_production_requests)
    ProtoAdapter.BOOL.encodeWithTag(writer, 6, `value`.can_edit_display_name)
    ProtoAdapter.BOOL.encodeWithTag(writer, 7, `value`.can_record)
    ProtoAdapter.BOOL.encodeWithTag(writer, 8, `value`.can_livestream)
    ProtoAdapter.BOOL.encodeWithTag(writer, 9, `value`.can_spotlight)
    ProtoAdapter.BOOL.encodeWithTag(writer, 10, `value`.disable_participant_audio)
    ProtoAdapter.BOOL.encodeWithTag(writer, 11, `value`.disable_participant_screensharing)
    ProtoAdapter.BOOL.encodeWithTag(writer, 12, `value`.disable_participant_video)
    ProtoAdapter.BOOL.encodeWithTag(writer, 13, `value`.kick_participant)
    ProtoAdapter.BOOL.encodeWithTag(writer, 14, `value`.pin_participant)
    ProtoAdapter.BOOL.encodeWithTag(writer, 15, `value`.transcription_enabled)
    WaitingRoomType.ADAPTER.encodeWithTag(writer, 16, `value`.waiting_room_type)
    ProtoAdapter.BOOL.encodeWithTag(writer, 17, `value`.is_recorder)
    RecorderType.ADAPTER.encodeWithTag(writer, 18, `value`.recorder_type)
    ProtoAdapter.BOOL.encodeWithTag(writer, 19, `value`.hidden_participant)
    ProtoAdapter.BOOL.encodeWithTag(writer, 20, `value`.show_participant_list)
    ProtoAdapter.BOOL.encodeWithTag(writer, 21, `value`.can_change_participant_permissions)
    ConnectedMeetingPermissionUpdate.ADAPTER.encodeWithTag(writer, 22, `value`.connected_meetings)
    MediaPermissionUpdate.ADAPTER.encodeWithTag(writer, 23, `value`.media)
    writer.writeBytes(`value`.unknownFields)
  }

  /**
   * ReverseProtoWriter fills its buffer from the end toward the start, so the calls run in the
   * opposite order: unknownFields first, then tags 23 down to 1. The finished bytes match the
   * forward encode exactly. Reordering these lines would change the output layout.
   */
  override fun encode(writer: ReverseProtoWriter, `value`: PresetUpdates) {
    writer.writeBytes(`value`.unknownFields)
    MediaPermissionUpdate.ADAPTER.encodeWithTag(writer, 23, `value`.media)
    ConnectedMeetingPermissionUpdate.ADAPTER.encodeWithTag(writer, 22, `value`.connected_meetings)
    ProtoAdapter.BOOL.encodeWithTag(writer, 21, `value`.can_change_participant_permissions)
    ProtoAdapter.BOOL.encodeWithTag(writer, 20, `value`.show_participant_list)
    ProtoAdapter.BOOL.encodeWithTag(writer, 19, `value`.hidden_participant)
    RecorderType.ADAPTER.encodeWithTag(writer, 18, `value`.recorder_type)
    ProtoAdapter.BOOL.encodeWithTag(writer, 17, `value`.is_recorder)
    WaitingRoomType.ADAPTER.encodeWithTag(writer, 16, `value`.waiting_room_type)
    ProtoAdapter.BOOL.encodeWithTag(writer, 15, `value`.transcription_enabled)
    ProtoAdapter.BOOL.encodeWithTag(writer, 14, `value`.pin_participant)
    ProtoAdapter.BOOL.encodeWithTag(writer, 13, `value`.kick_participant)
    ProtoAdapter.BOOL.encodeWithTag(writer, 12, `value`.disable_participant_video)
    ProtoAdapter.BOOL.encodeWithTag(writer, 11, `value`.disable_participant_screensharing)
    ProtoAdapter.BOOL.encodeWithTag(writer, 10, `value`.disable_participant_audio)
    ProtoAdapter.BOOL.encodeWithTag(writer, 9, `value`.can_spotlight)
    ProtoAdapter.BOOL.encodeWithTag(writer, 8, `value`.can_livestream)
    ProtoAdapter.BOOL.encodeWithTag(writer, 7, `value`.can_record)
    ProtoAdapter.BOOL.encodeWithTag(writer, 6, `value`.can_edit_display_name)
    ProtoAdapter.BOOL.encodeWithTag(writer, 5, `value`.can_accept_production_requests)
    ProtoAdapter.BOOL.encodeWithTag(writer, 4, `value`.accept_waiting_requests)
    ChatPermissionUpdate.ADAPTER.encodeWithTag(writer, 3, `value`.chat)
    PluginsPermissionsUpdate.ADAPTER.encodeWithTag(writer, 2, `value`.plugins)
    PollsPermissionUpdate.ADAPTER.encodeWithTag(writer, 1, `value`.polls)
  }

  /**
   * Every field starts as null, so a tag missing from the input leaves its field absent rather
   * than false or a default enum constant. When a tag appears twice, the later value replaces the
   * earlier one by plain assignment. This applies to the nested message tags 1, 2, 3, 22 and 23 as
   * well.
   */
  override fun decode(reader: ProtoReader): PresetUpdates {
    var polls: PollsPermissionUpdate? = null
    var plugins: PluginsPermissionsUpdate? = null
    var chat: ChatPermissionUpdate? = null
    var accept_waiting_requests: Boolean? = null
    var can_accept_production_requests: Boolean? = null
    var can_edit_display_name: Boolean? = null
    var can_record: Boolean? = null
    var can_livestream: Boolean? = null
    var can_spotlight: Boolean? = null
    var disable_participant_audio: Boolean? = null
    var disable_participant_screensharing: Boolean? = null
    var disable_participant_video: Boolean? = null
    var kick_participant: Boolean? = null
    var pin_participant: Boolean? = null
    var transcription_enabled: Boolean? = null
    var waiting_room_type: WaitingRoomType? = null
    var is_recorder: Boolean? = null
    var recorder_type: RecorderType? = null
    var hidden_participant: Boolean? = null
    var show_participant_list: Boolean? = null
    var can_change_participant_permissions: Boolean? = null
    var connected_meetings: ConnectedMeetingPermissionUpdate? = null
    var media: MediaPermissionUpdate? = null
    // forEachTag drives the loop: it reads each key and passes its tag here, and the matching
    // branch consumes the value. Any tag outside 1 to 23 goes through readUnknownField, which
    // keeps its raw bytes. Those bytes, together with anything passed to addUnknownField, are what
    // forEachTag returns as unknownFields.
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        // Nested messages are read by their own adapters, which stop at the end of the embedded
        // length-delimited bytes and return control to this loop.
        1 -> polls = PollsPermissionUpdate.ADAPTER.decode(reader)
        2 -> plugins = PluginsPermissionsUpdate.ADAPTER.decode(reader)
        3 -> chat = ChatPermissionUpdate.ADAPTER.decode(reader)
        4 -> accept_waiting_requests = ProtoAdapter.BOOL.decode(reader)
        5 -> can_accept_production_requests = ProtoAdapter.BOOL.decode(reader)
        6 -> can_edit_display_name = ProtoAdapter.BOOL.decode(reader)
        7 -> can_record = ProtoAdapter.BOOL.decode(reader)
        8 -> can_livestream = ProtoAdapter.BOOL.decode(reader)
        9 -> can_spotlight = ProtoAdapter.BOOL.decode(reader)
        10 -> disable_participant_audio = ProtoAdapter.BOOL.decode(reader)
        11 -> disable_participant_screensharing = ProtoAdapter.BOOL.decode(reader)
        12 -> disable_participant_video = ProtoAdapter.BOOL.decode(reader)
        13 -> kick_participant = ProtoAdapter.BOOL.decode(reader)
        14 -> pin_participant = ProtoAdapter.BOOL.decode(reader)
        15 -> transcription_enabled = ProtoAdapter.BOOL.decode(reader)
        // A number with no matching WaitingRoomType constant is not an error. The raw value is
        // stored as an unknown varint under tag 16, the field keeps its earlier value, and
        // re-encoding writes the number back.
        16 -> try {
          waiting_room_type = WaitingRoomType.ADAPTER.decode(reader)
        } catch (e: com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException) {
          reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
        }
        17 -> is_recorder = ProtoAdapter.BOOL.decode(reader)
        // Tag 18 gets the same treatment as tag 16. An unrecognised RecorderType number survives
        // in unknownFields instead of being dropped.
        18 -> try {
          recorder_type = RecorderType.ADAPTER.decode(reader)
        } catch (e: com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException) {
          reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
        }
        19 -> hidden_participant = ProtoAdapter.BOOL.decode(reader)
        20 -> show_participant_list = ProtoAdapter.BOOL.decode(reader)
        21 -> can_change_participant_permissions = ProtoAdapter.BOOL.decode(reader)
        22 -> connected_meetings = ConnectedMeetingPermissionUpdate.ADAPTER.decode(reader)
        23 -> media = MediaPermissionUpdate.ADAPTER.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    // Named arguments make the order here irrelevant, unlike the positional constructor call in
    // copy.
    return PresetUpdates(
      polls = polls,
      plugins = plugins,
      chat = chat,
      accept_waiting_requests = accept_waiting_requests,
      can_accept_production_requests = can_accept_production_requests,
      can_edit_display_name = can_edit_display_name,
      can_record = can_record,
      can_livestream = can_livestream,
      can_spotlight = can_spotlight,
      disable_participant_audio = disable_participant_audio,
      disable_participant_screensharing = disable_participant_screensharing,
      disable_participant_video = disable_participant_video,
      kick_participant = kick_participant,
      pin_participant = pin_participant,
      transcription_enabled = transcription_enabled,
      waiting_room_type = waiting_room_type,
      is_recorder = is_recorder,
      recorder_type = recorder_type,
      hidden_participant = hidden_participant,
      show_participant_list = show_participant_list,
      can_change_participant_permissions = can_change_participant_permissions,
      connected_meetings = connected_meetings,
      media = media,
      unknownFields = unknownFields
    )
  }

  /**
   * Only polls, plugins and chat are replaced, and only when non-null, by their own adapters'
   * redacted copies. unknownFields is emptied. The booleans, both enums, connected_meetings and
   * media pass through copy unchanged.
   */
  override fun redact(`value`: PresetUpdates): PresetUpdates = value.copy(
    polls = value.polls?.let(PollsPermissionUpdate.ADAPTER::redact),
    plugins = value.plugins?.let(PluginsPermissionsUpdate.ADAPTER::redact),
    chat = value.chat?.let(ChatPermissionUpdate.ADAPTER::redact),
    unknownFields = ByteString.EMPTY
  )
}
