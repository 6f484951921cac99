/*
 * Coroutine body that starts permission polling and then returns at once. When run, it checks the
 * incoming result for failure and starts a PermissionPollTimer with the receiver, the permission
 * list and both callbacks. It finishes with Unit without suspending. The timer calls onGranted or
 * onDenied later, so this coroutine ending does not mean the permissions have been decided. create
 * copies the four captured values into a new instance bound to the given continuation.
 */
package app.media3;

import java.util.List;

import app.controllers.Permission;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "io.evbenor.core.platform.DyteAndroidPlatformPermissions$askPermissions$2", f = "DyteAndroidPlatformPermissions.kt", l = {}, m = "invokeSuspend")
public final class AskPermissionsContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final PlatformPermissionsUtils $receiver;
    public final List<Permission> $permissions;
    public final Function0<Unit> $onGranted;
    public final Function0<Unit> $onDenied;

    public AskPermissionsContinuation(final PlatformPermissionsUtils $receiver, final List<Permission> $permissions, final Function0<Unit> $onGranted, final Function0<Unit> $onDenied, final Continuation<? super AskPermissionsContinuation> continuation) {
        // Arity 2 matches Function2: a CoroutineScope and the continuation.
        super(2, (Continuation) continuation);
        this.$receiver = $receiver;
        this.$permissions = $permissions;
        this.$onGranted = $onGranted;
        this.$onDenied = $onDenied;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        // A failed resume value is rethrown here, before any timer is created or started.
        ResultKt.throwOnFailure(result);
        // Polls the permissions until they are granted or the timer runs out.
        new PermissionPollTimer(this.$receiver, this.$permissions, this.$onGranted, this.$onDenied).start();
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(final Object value, final Continuation<?> continuation) {
        // The value argument, the scope, is not stored; only the captured receiver, list and
        // callbacks carry over.
        return (Continuation<Unit>) (Continuation) new AskPermissionsContinuation(this.$receiver, this.$permissions, this.$onGranted, this.$onDenied, (Continuation) continuation);
    }

    @Override
    public final Object invoke(final CoroutineScope scope, final Continuation<? super Unit> continuation) {
        // Each invoke runs on a fresh instance from create. Running the same lambda twice
        // therefore starts two independent timers over the same list and callbacks.
        return ((AskPermissionsContinuation) (Object) this.create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
