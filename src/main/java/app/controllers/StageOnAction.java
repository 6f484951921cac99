/*
 * Socket-event handler that ignores the event, sets the self participant's stage status to
 * ON_STAGE and returns Unit without suspending or emitting any event.
 */
package app.controllers;

import app.realtime.WebSocketEventHandler;
import socket.events.Event;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class StageOnAction implements WebSocketEventHandler {
    public final ParticipantController participants;

    public StageOnAction(ParticipantController participants) {
        this.participants = participants;
    }

    @Override
    public final Object handle(Event event, Continuation<? super Unit> continuation) {
        participants.getSelfParticipant().stageStatus = StageState.ON_STAGE;
        return Unit.INSTANCE;
    }
}
