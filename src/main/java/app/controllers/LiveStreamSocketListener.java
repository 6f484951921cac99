/*
 * Turns live-stream socket messages into status changes on a LiveStreamController and events on
 * the container's event sink. onMessage drops a null payload with a warning, then compares the
 * event code with four HiveEvent codes. The started message is decoded as a LiveStreamingEvent to
 * get its playback URL, and the peer-count message as a RoomPeerCountResponse. Stopped and errored
 * messages are not decoded. A code that matches none of the four is ignored without logging.
 */
package app.controllers;

import app.observability.RemoteLogger;
import app.room.RoomPeerCountResponse;
import socketservice.HiveEvent;
import socketservice.MessageListener;
import stage.LiveStreamingEvent;

public final class LiveStreamSocketListener implements MessageListener {
    /**
     * Declared as the container interface although the constructor takes a Controller; only
     * getEventSink is used.
     */
    public final ControllerContainer controller;
    public final LiveStreamController handler;

    public LiveStreamSocketListener(Controller controller, LiveStreamController handler) {
        this.controller = controller;
        this.handler = handler;
    }

    @Override
    public final void onMessage(int eventType, String peerId, byte[] payload) {
        // This check covers every event type, so stopped and errored messages with a null payload
        // are dropped too, even though those branches never read the payload.
        if (payload == null) {
            RemoteLogger.logWarnMessage(RemoteLogger.instance, "DyteLiveStream::socketEvent " + eventType + "::received payload is null");
            return;
        }

        // Handle based on event type
        if (eventType == HiveEvent.STARTED.code) {
            RemoteLogger.instance.getClass();
            RemoteLogger.logInfo("DyteLiveStream::onEvent::Started", null);
            // StartingEvent goes out and the status becomes STARTED before decoding, so if
            // decodePayload throws, both have already happened and DisconnectedEvent is not sent.
            controller.getEventSink().onEvent(ControllerEvent.StartingEvent.INSTANCE);
            handler.streamStatus = LiveStreamState.STARTED;

            LiveStreamingEvent streamingEvent = (LiveStreamingEvent) BroadcastPayloads.decodePayload(LiveStreamingEvent.ADAPTER, payload);
            // streamId receives the playback URL string from the decoded message.
            this.handler.streamId = streamingEvent.getPlayback_url();
            controller.getEventSink().onEvent(ControllerEvent.DisconnectedEvent.INSTANCE);

        } else if (eventType == HiveEvent.STOPPED.code) {
            RemoteLogger.instance.getClass();
            RemoteLogger.logInfo("DyteLiveStream::onEvent::Stopped", null);
            controller.getEventSink().onEvent(ControllerEvent.StoppingEvent.INSTANCE);
            handler.streamStatus = LiveStreamState.STOPPED;
            // After a stop, two events are emitted in order: StoppingEvent, then ConnectingEvent.
            controller.getEventSink().onEvent(ControllerEvent.ConnectingEvent.INSTANCE);

        } else if (eventType == HiveEvent.ERRORED.code) {
            RemoteLogger.instance.getClass();
            RemoteLogger.logInfo("DyteLiveStream::onEvent::Errored", null);
            handler.streamStatus = LiveStreamState.ERRORED;
            controller.getEventSink().onEvent(ControllerEvent.FailedEvent.INSTANCE);

        } else if (eventType == HiveEvent.ROOM_PEER_COUNT.code) {
            RemoteLogger.instance.getClass();
            RemoteLogger.logInfo("DyteLiveStream::onEvent::Room_Peer_Count", null);
            RoomPeerCountResponse peerCountResponse = (RoomPeerCountResponse) BroadcastPayloads.decodePayload(RoomPeerCountResponse.ADAPTER, payload);
            // The decoded count is narrowed with an int cast and stored first, because the
            // ProgressEvent built next reads it back from the handler.
            handler.streamCount = (int) peerCountResponse.count;
            controller.getEventSink().onEvent(new ControllerEvent.ProgressEvent(this.handler.streamCount));
        }
    }
}
