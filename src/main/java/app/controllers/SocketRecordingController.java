/*
 * RecordingController variant driven by socket broadcasts. The constructor builds one listener
 * each for started, stopped and paused broadcasts, and each listener keeps a reference back to
 * this controller. setupEvents registers them with the socket under the matching HiveEvent codes.
 * Until setupEvents runs, no broadcast reaches them. Once registered, they set the recording state
 * and emit the matching events.
 */
package app.controllers;

import app.http.SessionCredentials;
import app.observability.RemoteLogger;
import kotlinx.coroutines.CoroutineScope;
import socketservice.HiveEvent;
import socketservice.IxtarixSocketService;

public final class SocketRecordingController extends RecordingController {
    public final IxtarixSocketService socket;
    public final RecordingStartedListener startedListener;
    public final RecordingStoppedListener stoppedListener;
    public final RecordingPausedListener pausedListener;

    public SocketRecordingController(SessionCredentials auth, boolean isRecording, IxtarixSocketService socket, CoroutineScope dispatcher) {
        super(auth, isRecording, dispatcher);
        this.socket = socket;
        // The listeners only store this reference; they use it when a message arrives, which
        // requires setupEvents to have registered them.
        this.startedListener = new RecordingStartedListener(this);
        this.stoppedListener = new RecordingStoppedListener(this);
        this.pausedListener = new RecordingPausedListener(this);
    }

    @Override
    public final void setupEvents() {
        RemoteLogger.instance.getClass();
        RemoteLogger.logInfo("DyteRecording::using socket-service-recording::", null);

        // Add listeners for Hive events
        this.socket.addListener(HiveEvent.RECORDING_STARTED.code, this.startedListener);
        // Each code gets its own listener, so started, stopped and paused messages map to
        // RECORDING, IDLE and PAUSED respectively.
        this.socket.addListener(HiveEvent.RECORDING_STOPPED.code, this.stoppedListener);
        this.socket.addListener(HiveEvent.RECORDING_PAUSED.code, this.pausedListener);
    }
}
