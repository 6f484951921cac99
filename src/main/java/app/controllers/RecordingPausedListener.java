/*
 * Marks the recording as paused when its broadcast arrives. A non-null payload is decoded as an
 * ActiveRecording and the result discarded; then the state is set to PAUSED and
 * RecordingPausedEvent is emitted. A null payload skips decoding but still pauses.
 */
package app.controllers;

import app.observability.RemoteLogger;
import app.room.ActiveRecording;
import socketservice.MessageListener;

public final class RecordingPausedListener implements MessageListener {
    public final SocketRecordingController controller;

    public RecordingPausedListener(SocketRecordingController controller) {
        this.controller = controller;
    }

    @Override
    public final void onMessage(int eventType, String peerId, byte[] payload) {
        try {
            if (payload != null) {
                // The decoded value is unused, but a throw here stops the state change and the
                // event.
                BroadcastPayloads.decodePayload(ActiveRecording.ADAPTER, payload);
            }

            SocketRecordingController recordingController = this.controller;
            recordingController.getClass();
            RemoteLogger.instance.getClass();
            RemoteLogger.logDebug("DyteRecording::onRecordingPaused::", null);
            recordingController.setState(RecordingState.PAUSED);
            recordingController.emitEvent(RecordingPausedEvent.INSTANCE);
        } catch (Error e) {
            RemoteLogger.logErrorMessage(RemoteLogger.instance, "RecordingController: Error in recording paused broadcast " + e);
        }
    }
}
