/*
 * Socket-event handler that sets the self participant's stage status to OFF_STAGE. It ignores the
 * event, emits nothing and completes without suspending.
 */
package app.controllers;

import app.realtime.WebSocketEventHandler;
import socket.events.Event;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class StageOffAction implements WebSocketEventHandler {
    public final ParticipantController participants;

    public StageOffAction(ParticipantController participants) {
        this.participants = participants;
    }

    @Override
    public final Object handle(Event event, Continuation<? super Unit> continuation) {
        // Update self participant stage status to OFF_STAGE
        participants.getSelfParticipant().stageStatus = StageState.OFF_STAGE;
        return Unit.INSTANCE;
    }
}
