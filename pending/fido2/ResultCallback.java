/*
 * Callback from the FIDO service that keeps no state beyond one TaskCompletionSource. When zzb
 * reports a status and a pending intent, it hands both, with that source, to f_2.H and does
 * nothing else itself.
 */
package fido2;

import android.app.PendingIntent;
import android.os.RemoteException;

import graphics.color.f_2;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.fido.zzq;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * ResultCallback implementation that completes a {@link TaskCompletionSource} using the result.
 */
public final class ResultCallback extends zzq {
    public final TaskCompletionSource taskSource;

    public ResultCallback(final TaskCompletionSource taskSource) {
        super();
        this.taskSource = taskSource;
    }

    @Override
    public final void zzb(final Status status, final PendingIntent pendingIntent) throws RemoteException {
        f_2.H(status, pendingIntent, this.taskSource);
    }
}
