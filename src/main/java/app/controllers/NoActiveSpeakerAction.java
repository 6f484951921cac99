/*
 * Socket-event handler that ignores the event and runs the no-active-speaker steps. It logs,
 * clears the participant controller's active speaker id and emits NoActiveSpeakerEvent. It never
 * suspends, and unlike ActiveSpeakerHandler it does not check for a self participant.
 */
package app.controllers;

import app.observability.RemoteLogger;
import app.realtime.WebSocketEventHandler;
import socket.events.Event;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class NoActiveSpeakerAction implements WebSocketEventHandler {
    public final ParticipantController participants;

    public NoActiveSpeakerAction(ParticipantController participants) {
        this.participants = participants;
    }

    @Override
    public final Object handle(Event event, Continuation<? super Unit> continuation) {
        ParticipantController controller = this.participants;
        RemoteLogger.instance.getClass();
        RemoteLogger.logDebug("ParticipantController::onNoActiveSpeaker::", null);
        // The id is set to null before the event is emitted.
        controller.setActiveSpeakerId(null);
        controller.emitEvent(NoActiveSpeakerEvent.INSTANCE);
        return Unit.INSTANCE;
    }
}
