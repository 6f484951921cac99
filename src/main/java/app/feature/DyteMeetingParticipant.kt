package app.feature

import app.controllers.ParticipantController
import app.controllers.StageState
import kotlinx.coroutines.newSingleThreadContext as namedCoroutineContext
import participants.ParticipantListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.util.LinkedHashSet

/**
 * A participant in a meeting.
 *
 *  @property clientSpecificId Tab specific ID of this participant
 *  @param presetName Name of the preset assigned to the participant.
 *  @property id Unique initial ID of this participant
 *  @property userId Assigned user ID of this participant
 *  @property name Name of this participant
 *  @property picture URL to the picture of this participant
 *  @property audioEnabled Does he have audio enabled?
 *  @property videoEnabled Does he have video enabled?
 *
 */
abstract class DyteMeetingParticipant internal constructor(
    open val id: String,
    open val userId: String,
    open val name: String,
    open val picture: String?,
    open val isHost: Boolean,
    open val clientSpecificId: String?,
    open val flags: ParticipantFlags,
    open val presetName: String,
    internal val participantController: ParticipantController
) {

    /**
     * Local state only; the setters assign it before emitting, so listeners and toMap see the new
     * value.
     */
    var audioEnabled = false
        private set
    var videoEnabled = false
        private set
    /**
     * Unlike audio and video, changing this emits no event to listeners.
     */
    @JvmField var stageStatus: StageState = StageState.OFF_STAGE
    /**
     * Emits onAudioUpdate even when the value did not change.
     */
    fun setAudioEnabled(enabled: Boolean) {
        audioEnabled = enabled
        participantController.emitEvent {
            it.onAudioUpdate(audioEnabled, this)
        }
    }
    /**
     * Emits onVideoUpdate even when the value did not change.
     */
    fun setVideoEnabled(enabled: Boolean) {
        videoEnabled = enabled
        participantController.emitEvent {
            it.onVideoUpdate(videoEnabled, this)
        }
    }
    /**
     * Adds a [ParticipantListener] that gets called when this participant's media state changes.
     *
     * @param participantListener The listener to be added
     *
     * @see removeParticipantUpdateListener
     */
    fun addParticipantUpdateListener(participantListener: ParticipantListener) {
        // id is open, so add and remove must resolve the same id for a listener to be found again.
        val key = id
        // Listener sets are keyed by participant id and guarded by the controller's lock
        val listeners = participantController.participantUpdateListeners
        // Locking before try means a failed lock() never reaches unlock().
        listeners.lock.lock()
        try {
            // LinkedHashSet keeps add order and ignores a listener added twice.
            listeners.map.getOrPut(key) { LinkedHashSet() }.add(participantListener)
        } finally {
            listeners.lock.unlock()
        }
    }

    /**
     * Removes the [ParticipantListener] listening for events from this participant.
     *
     * @param participantListener The listener to be removed.
     *
     * @see addParticipantUpdateListener
     */
    fun removeParticipantUpdateListener(participantListener: ParticipantListener) {
        val key = id
        val listeners = participantController.participantUpdateListeners
        listeners.lock.lock()
        try {
            // An unknown id or listener does nothing, and an emptied set stays in the map.
            listeners.map[key]?.remove(participantListener)
        } finally {
            listeners.lock.unlock()
        }
    }

    /**
     * Removes all [ParticipantListener]s listening for events from this participant
     *
     * @see addParticipantUpdateListener
     */
    fun removeAllParticipantUpdateListeners() {
        val key = id
        val listeners = participantController.participantUpdateListeners
        listeners.lock.lock()
        try {
            // Drops every listener registered under this id, whoever added it.
            listeners.map.remove(key)
        } finally {
            listeners.lock.unlock()
        }
    }


    private val scope = CoroutineScope(Dispatchers.Default)


    /**
     * Builds a new map on each call, so changes to it do not touch this participant.
     */
    internal open fun toMap() : HashMap<String, Any?> {
        val result = HashMap<String, Any?>();
        result["id"] = id;
        result["userId"] = userId;
        result["name"] = name;
        result["picture"] = picture;
        result["isHost"] = isHost;
        result["clientSpecificId"] = clientSpecificId;
        // Flags are nested as their own map holding only recorder and hiddenParticipant.
        flags.let {
            val flagsMap = HashMap<String, Any?>()
            flagsMap["recorder"] = it.recorder
            flagsMap["hiddenParticipant"] = it.hiddenParticipant
            result["flags"] = flagsMap
        }

        result["audioEnabled"] = audioEnabled;
        result["videoEnabled"] = videoEnabled;
        // Stored as toString() text rather than the enum value.
        result["stageStatus"] = stageStatus.toString()

        return result
    }
}
