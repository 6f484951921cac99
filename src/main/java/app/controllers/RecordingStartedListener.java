/*
 * Handles the recording-started broadcast. It decodes a non-null payload as an ActiveRecording,
 * ignores the result, sets the controller to RECORDING and emits RecordingStartedEvent. A null
 * payload skips the decode and still starts.
 */
package app.controllers;

import app.observability.RemoteLogger;
import app.room.ActiveRecording;
import socketservice.MessageListener;

public final class RecordingStartedListener implements MessageListener {
    public final SocketRecordingController controller;

    public RecordingStartedListener(SocketRecordingController controller) {
        this.controller = controller;
    }

    @Override
    public final void onMessage(int eventType, String peerId, byte[] payload) {
        try {
            if (payload != null) {
                // Decoding runs only for its failure: if it throws, the state stays unchanged and
                // no event is emitted.
                BroadcastPayloads.decodePayload(ActiveRecording.ADAPTER, payload);
            }

            SocketRecordingController recordingController = this.controller;
            recordingController.getClass();
            RemoteLogger.instance.getClass();
            RemoteLogger.logDebug("DyteRecording::onRecordingPeerJoined::", null);
            recordingController.setState(RecordingState.RECORDING);
            recordingController.emitEvent(RecordingStartedEvent.INSTANCE);
        } catch (Error e) {
            RemoteLogger.logErrorMessage(RemoteLogger.instance, "RecordingController: Error in recording started broadcast " + e);
        }
    }
}
