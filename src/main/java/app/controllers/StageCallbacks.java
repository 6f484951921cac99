/*
 * Contract for joining a room from MeetingInfo in two variants. Each takes a post-join callback
 * and a failure callback that receives ErrorDetails, and each is a suspend call.
 */
package app.controllers;

import app.core.ErrorDetails;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface StageCallbacks {
    Object joinRoom(MeetingInfo data, Function0<Unit> postJoinCallback, Function1<? super ErrorDetails, Unit> failureCallback, Continuation<? super Unit> continuation);

    Object joinRoomWithInfo(MeetingInfo tokenInfo, Function0<Unit> postJoinCallback, Function1<? super ErrorDetails, Unit> failureCallback, Continuation<? super Unit> continuation);
}
