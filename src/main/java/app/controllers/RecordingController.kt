/*
 * Moves a recording session through RecordingState, calling the session API to start and stop it
 * and notifying RecordingListener subscribers. Every state change goes through setState, which
 * emits meetingRecordingStateUpdated. start only reaches STARTING and stores the returned
 * RecordingInfo. stop proceeds only once some caller of setState has set RECORDING. Both fail at
 * once when recording is not permitted.
 */
package app.controllers

import listeners.RecordingListener
import kotlinx.coroutines.CoroutineScope
import app.http.SessionCredentials
import app.permissions2.RecordingInfo
import app.observability.DyteLogger
import app.core.ErrorDetails
import app.core.Result
import app.events2.EventEmitter

abstract class RecordingController(
    private val recordingApi: SessionCredentials,
    private val recordPermitted: Boolean,
    private val scope3: CoroutineScope
) : EventEmitter<RecordingListener>() {

    var state = RecordingState.IDLE
        private set
    /**
     * Set by start, or fetched lazily in stop when this instance did not start the recording.
     */
    private lateinit var recordingInfo: RecordingInfo

    abstract fun setupEvents()

    suspend fun start(): Result<Unit, ErrorDetails> {
        DyteLogger.logInfo("DyteRecording::start::", null)
        if (!recordPermitted) {
            DyteLogger.logDebug("DyteRecording::start::not_permitted", null)
            return Result.Failure(ErrorDetails("Record permission is not given on preset editor."))
        }

        return try {
            // STARTING is published before the API call. On failure it is rolled back to IDLE, and
            // the error reaches listeners through meetingRecordingStopError.
            setState(RecordingState.STARTING)
            recordingInfo = recordingApi.startRecording()
            Result.Success(Unit)
        } catch (e: Exception) {
            DyteLogger.logException("RecordingController::start", e)
            setState(RecordingState.IDLE)
            emitEvent { it.meetingRecordingStopError(e) }
            Result.Failure(ErrorDetails(e.message ?: "Unknown exception occurs"))
        }
    }

    suspend fun stop(): Result<Unit, ErrorDetails> {
        DyteLogger.logInfo("DyteRecording::stop::", null)
        if (!recordPermitted) {
            DyteLogger.logDebug("DyteRecording::stop::not_permitted", null)
            return Result.Failure(ErrorDetails("Record permission is not given on preset editor."))
        }

        // STARTING, STOPPING and IDLE all fail here without calling the API.
        if (state != RecordingState.RECORDING) return Result.Failure(ErrorDetails("There is no active recording is in progress"))

        return try {
            if (!::recordingInfo.isInitialized) {
                recordingInfo = recordingApi.fetchRecordingInfo()
            }
            // Checked again because state can change while the fetch above is suspended.
            if (state != RecordingState.RECORDING) return Result.Failure(ErrorDetails("There is no active recording is in progress"))
            setState(RecordingState.STOPPING)
            recordingApi.stopRecording(recordingInfo)

            setState(RecordingState.IDLE)
            Result.Success(Unit)
        } catch (e: Exception) {
            DyteLogger.logException("DyteRecording::stop", e)
            // A failed stop restores RECORDING so a later stop can retry.
            setState(RecordingState.RECORDING)
            emitEvent { it.meetingRecordingStopError(e) }

            Result.Failure(ErrorDetails(e.message ?: "Unknown exception occurs"))
        }
    }

    /**
     * Emits to listeners even when newState equals the current state.
     */
    fun setState(newState: RecordingState) {
        state = newState
        emitEvent { it.meetingRecordingStateUpdated(state) }
    }
}
