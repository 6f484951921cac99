/*
 * Handles the recording-stopped broadcast. It decodes a non-null payload as an ActiveRecording and
 * discards the value. It then sets the controller back to IDLE and emits RecordingStoppedEvent. A
 * missing payload still leads to the stop.
 */
package app.controllers;

import app.observability.RemoteLogger;
import app.room.ActiveRecording;
import socketservice.MessageListener;

public final class RecordingStoppedListener implements MessageListener {
    public final SocketRecordingController controller;

    public RecordingStoppedListener(SocketRecordingController controller) {
        this.controller = controller;
    }

    @Override
    public final void onMessage(int eventType, String peerId, byte[] payload) {
        try {
            if (payload != null) {
                // The result is discarded, so a payload that decodes cleanly has no effect beyond
                // letting the stop go ahead.
                BroadcastPayloads.decodePayload(ActiveRecording.ADAPTER, payload);
            }

            SocketRecordingController recordingController = this.controller;
            recordingController.getClass();
            RemoteLogger.instance.getClass();
            RemoteLogger.logDebug("DyteRecording::onRecordingPeerLeft::", null);
            recordingController.setState(RecordingState.IDLE);
            recordingController.emitEvent(RecordingStoppedEvent.INSTANCE);
        } catch (Error e) {
            RemoteLogger.logErrorMessage(RemoteLogger.instance, "RecordingController: Error in recording stopped broadcast " + e);
        }
    }
}
