/*
 * PresetUpdates is an immutable protobuf message that holds a set of optional permission changes.
 * It has three nested update messages, a run of nullable booleans, two enums and two more nested
 * updates, plus any unrecognised bytes in unknownFields. Every field defaults to null, and null
 * means the field is absent, which is distinct from false. Encoding and decoding go through the
 * ADAPTER in the companion object, which the Message base class receives in its constructor.
 * Instances change only through copy, because newBuilder always throws. equals, hashCode, toString
 * and copy all walk the same 23 fields plus unknownFields, so a new field must be added to each of
 * them and to the adapter.
 */
package app.permissions

import app.room.RecorderType
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import okio.ByteString

class PresetUpdates(
  @JvmField
  val polls: PollsPermissionUpdate? = null,
  @JvmField
  val plugins: PluginsPermissionsUpdate? = null,
  @JvmField
  val chat: ChatPermissionUpdate? = null,
  @JvmField
  val accept_waiting_requests: Boolean? = null,
  @JvmField
  val can_accept_production_requests: Boolean? = null,
  @JvmField
  val can_edit_display_name: Boolean? = null,
  @JvmField
  val can_record: Boolean? = null,
  @JvmField
  val can_livestream: Boolean? = null,
  @JvmField
  val can_spotlight: Boolean? = null,
  @JvmField
  val disable_participant_audio: Boolean? = null,
  @JvmField
  val disable_participant_screensharing: Boolean? = null,
  @JvmField
  val disable_participant_video: Boolean? = null,
  @JvmField
  val kick_participant: Boolean? = null,
  @JvmField
  val pin_participant: Boolean? = null,
  @JvmField
  val transcription_enabled: Boolean? = null,
  @JvmField
  val waiting_room_type: WaitingRoomType? = null,
  @JvmField
  val is_recorder: Boolean? = null,
  @JvmField
  val recorder_type: RecorderType? = null,
  @JvmField
  val hidden_participant: Boolean? = null,
  @JvmField
  val show_participant_list: Boolean? = null,
  @JvmField
  val can_change_participant_permissions: Boolean? = null,
  @JvmField
  val connected_meetings: ConnectedMeetingPermissionUpdate? = null,
  @JvmField
  val media: MediaPermissionUpdate? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<PresetUpdates, Nothing>(ADAPTER, unknownFields) {
  /**
   * newBuilder always throws an IllegalStateException through error(). Its Nothing return type
   * tells the compiler that no value comes back. Use copy to derive a changed message instead.
   */
  public override fun newBuilder(): Nothing = error("Builders are deprecated and only available in wire-compat-proto2-java. Rewrite your code to use data classes and `.copy()`.")

  /**
   * Two messages are equal only when their unknownFields bytes match as well as all 23 fields. So
   * a message decoded with an extra unrecognised tag is not equal to one built in code with the
   * same known values. A field set to null and the same field set to false also compare unequal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PresetUpdates) return false
    if (unknownFields != other.unknownFields) return false
    if (polls != other.polls) return false
    if (plugins != other.plugins) return false
    if (chat != other.chat) return false
    if (accept_waiting_requests != other.accept_waiting_requests) return false
    if (can_accept_production_requests != other.can_accept_production_requests) return false
    if (can_edit_display_name != other.can_edit_display_name) return false
    if (can_record != other.can_record) return false
    if (can_livestream != other.can_livestream) return false
    if (can_spotlight != other.can_spotlight) return false
    if (disable_participant_audio != other.disable_participant_audio) return false
    if (disable_participant_screensharing != other.disable_participant_screensharing) return false
    if (disable_participant_video != other.disable_participant_video) return false
    if (kick_participant != other.kick_participant) return false
    if (pin_participant != other.pin_participant) return false
    if (transcription_enabled != other.transcription_enabled) return false
    if (waiting_room_type != other.waiting_room_type) return false
    if (is_recorder != other.is_recorder) return false
    if (recorder_type != other.recorder_type) return false
    if (hidden_participant != other.hidden_participant) return false
    if (show_participant_list != other.show_participant_list) return false
    if (can_change_participant_permissions != other.can_change_participant_permissions) return false
    if (connected_meetings != other.connected_meetings) return false
    if (media != other.media) return false
    return true
  }

  /**
   * The hash is cached in the base class's hashCode slot, where 0 means not computed yet, so a
   * message whose hash comes out as 0 is recomputed on each call. The hash starts from
   * unknownFields and folds in each field as result * 37 + fieldHash, using 0 for null. For
   * example, if unknownFields hashes to h and only polls is set with hash p, the value after polls
   * is h*37 + p, which is then multiplied by 37 twenty-two more times, wrapping on Int overflow.
   * Caching relies on the fields never changing after construction, and all of them are declared
   * val.
   */
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result != 0) return result
    result = unknownFields.hashCode()
    result = result * 37 + (polls?.hashCode() ?: 0)
    result = result * 37 + (plugins?.hashCode() ?: 0)
    result = result * 37 + (chat?.hashCode() ?: 0)
    result = result * 37 + (accept_waiting_requests?.hashCode() ?: 0)
    result = result * 37 + (can_accept_production_requests?.hashCode() ?: 0)
    result = result * 37 + (can_edit_display_name?.hashCode() ?: 0)
    result = result * 37 + (can_record?.hashCode() ?: 0)
    result = result * 37 + (can_livestream?.hashCode() ?: 0)
    result = result * 37 + (can_spotlight?.hashCode() ?: 0)
    result = result * 37 + (disable_participant_audio?.hashCode() ?: 0)
    result = result * 37 + (disable_participant_screensharing?.hashCode() ?: 0)
    result = result * 37 + (disable_participant_video?.hashCode() ?: 0)
    result = result * 37 + (kick_participant?.hashCode() ?: 0)
    result = result * 37 + (pin_participant?.hashCode() ?: 0)
    result = result * 37 + (transcription_enabled?.hashCode() ?: 0)
    result = result * 37 + (waiting_room_type?.hashCode() ?: 0)
    result = result * 37 + (is_recorder?.hashCode() ?: 0)
    result = result * 37 + (recorder_type?.hashCode() ?: 0)
    result = result * 37 + (hidden_participant?.hashCode() ?: 0)
    result = result * 37 + (show_participant_list?.hashCode() ?: 0)
    result = result * 37 + (can_change_participant_permissions?.hashCode() ?: 0)
    result = result * 37 + (connected_meetings?.hashCode() ?: 0)
    result = result * 37 + (media?.hashCode() ?: 0)
    super.hashCode = result
    return result
  }

  /**
   * Only non-null fields are listed, in declaration order, giving for example
   * "PresetUpdates{polls=..., can_record=true}". A message with every field null prints
   * "PresetUpdates{}". unknownFields never appear, and nested messages are printed through their
   * own toString.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    if (polls != null) result += """polls=$polls"""
    if (plugins != null) result += """plugins=$plugins"""
    if (chat != null) result += """chat=$chat"""
    if (accept_waiting_requests != null) result += """accept_waiting_requests=$accept_waiting_requests"""
    if (can_accept_production_requests != null) result +=
        """can_accept_production_requests=$can_accept_production_requests"""
    if (can_edit_display_name != null) result += """can_edit_display_name=$can_edit_display_name"""
    if (can_record != null) result += """can_record=$can_record"""
    if (can_livestream != null) result += """can_livestream=$can_livestream"""
    if (can_spotlight != null) result += """can_spotlight=$can_spotlight"""
    if (disable_participant_audio != null) result +=
        """disable_participant_audio=$disable_participant_audio"""
    if (disable_participant_screensharing != null) result +=
        """disable_participant_screensharing=$disable_participant_screensharing"""
    if (disable_participant_video != null) result +=
        """disable_participant_video=$disable_participant_video"""
    if (kick_participant != null) result += """kick_participant=$kick_participant"""
    if (pin_participant != null) result += """pin_participant=$pin_participant"""
    if (transcription_enabled != null) result += """transcription_enabled=$transcription_enabled"""
    if (waiting_room_type != null) result += """waiting_room_type=$waiting_room_type"""
    if (is_recorder != null) result += """is_recorder=$is_recorder"""
    if (recorder_type != null) result += """recorder_type=$recorder_type"""
    if (hidden_participant != null) result += """hidden_participant=$hidden_participant"""
    if (show_participant_list != null) result += """show_participant_list=$show_participant_list"""
    if (can_change_participant_permissions != null) result +=
        """can_change_participant_permissions=$can_change_participant_permissions"""
    if (connected_meetings != null) result += """connected_meetings=$connected_meetings"""
    if (media != null) result += """media=$media"""
    return result.joinToString(prefix = "PresetUpdates{", separator = ", ", postfix = "}")
  }

  /**
   * copy builds a new instance in which each parameter defaults to this message's current value,
   * and passing null explicitly clears a field. unknownFields is carried over unless overridden,
   * so copy(can_record = false) on a decoded message keeps its unrecognised bytes. The constructor
   * call below is positional, so its argument order must match the primary constructor's parameter
   * order exactly.
   */
  public fun copy(
    polls: PollsPermissionUpdate? = this.polls,
    plugins: PluginsPermissionsUpdate? = this.plugins,
    chat: ChatPermissionUpdate? = this.chat,
    accept_waiting_requests: Boolean? = this.accept_waiting_requests,
    can_accept_production_requests: Boolean? = this.can_accept_production_requests,
    can_edit_display_name: Boolean? = this.can_edit_display_name,
    can_record: Boolean? = this.can_record,
    can_livestream: Boolean? = this.can_livestream,
    can_spotlight: Boolean? = this.can_spotlight,
    disable_participant_audio: Boolean? = this.disable_participant_audio,
    disable_participant_screensharing: Boolean? = this.disable_participant_screensharing,
    disable_participant_video: Boolean? = this.disable_participant_video,
    kick_participant: Boolean? = this.kick_participant,
    pin_participant: Boolean? = this.pin_participant,
    transcription_enabled: Boolean? = this.transcription_enabled,
    waiting_room_type: WaitingRoomType? = this.waiting_room_type,
    is_recorder: Boolean? = this.is_recorder,
    recorder_type: RecorderType? = this.recorder_type,
    hidden_participant: Boolean? = this.hidden_participant,
    show_participant_list: Boolean? = this.show_participant_list,
    can_change_participant_permissions: Boolean? = this.can_change_participant_permissions,
    connected_meetings: ConnectedMeetingPermissionUpdate? = this.connected_meetings,
    media: MediaPermissionUpdate? = this.media,
    unknownFields: ByteString = this.unknownFields
  ): PresetUpdates = PresetUpdates(polls, plugins, chat, accept_waiting_requests,
      can_accept_production_requests, can_edit_display_name, can_record, can_livestream,
      can_spotlight, disable_participant_audio, disable_participant_screensharing,
      disable_participant_video, kick_participant, pin_participant, transcription_enabled,
      waiting_room_type, is_recorder, recorder_type, hidden_participant, show_participant_list,
      can_change_participant_permissions, connected_meetings, media, unknownFields)

  public companion object {
    // ADAPTER is the one serializer shared by all instances and passed to the Message base class.
    // @JvmField on a companion val exposes it to Java as the static field PresetUpdates.ADAPTER.
    @JvmField
    public val ADAPTER: ProtoAdapter<PresetUpdates> = PresetUpdatesAdapter()
  }
}
