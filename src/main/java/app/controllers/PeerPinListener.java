/*
 * Applies a global peer-pin broadcast to the participant controller, but only while the hive
 * controller is active. A non-null payload is decoded, and its participantId is passed to
 * onPinPeer. A null payload passes null instead. Any Exception from decoding or pinning is logged
 * at info level and not rethrown.
 */
package app.controllers;

import app.observability.RemoteLogger;
import app.meeting.signaling.GlobalPeerPinningBroadcastResponse;
import socketservice.MessageListener;

public final class PeerPinListener implements MessageListener {
    public final HiveController controller;

    public PeerPinListener(HiveController controller) {
        this.controller = controller;
    }

    @Override
    public final void onMessage(int eventType, String peerId, byte[] payload) {
        HiveController hiveController = this.controller;
        // Messages that arrive while the controller is inactive are dropped, including those with
        // a null payload.
        if (!hiveController.isActive()) {
            return;
        }

        RemoteLogger logger = hiveController.getLogger();
        ControllerContainer container = hiveController.getControllerContainer();

        try {
            if (payload != null) {
                String peerIdToPin = ((GlobalPeerPinningBroadcastResponse) GlobalPeerPinningBroadcastResponse.ADAPTER.decode(payload)).participantId;
                RemoteLogger.logInfoMessage(logger, "HiveController: Pinning peerId: " + peerIdToPin);
                container.getParticipantController().onPinPeer(peerIdToPin);
            } else {
                // With no payload, onPinPeer receives null and nothing is logged.
                container.getParticipantController().onPinPeer(null);
            }
        } catch (Exception exception) {
            RemoteLogger.logInfoMessage(logger, "HiveController: Error on global peer pin broadcast " + exception);
        }
    }
}
