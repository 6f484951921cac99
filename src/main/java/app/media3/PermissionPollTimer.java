/*
 * CountDownTimer that polls a list of permissions through PlatformPermissionsUtils.hasPermission
 * and reports through one of two callbacks. Each tick sorts the list into granted and denied. If
 * none are denied, the tick calls onGranted and cancels the timer. If the time runs out first,
 * onFinish checks once more and calls onGranted when nothing is denied, otherwise onDenied.
 */
package app.media3;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

import app.controllers.Permission;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Checks the permissions every second for up to 30 seconds.
 */
public final class PermissionPollTimer extends CountDownTimer {
    public final List<Permission> $permissions;
    public final Function0<Unit> $onGranted;
    public final PlatformPermissionsUtils $platform;
    public final Function0<Unit> $onDenied;

    public PermissionPollTimer(final PlatformPermissionsUtils $platform, final List list, final Function0 onGranted, final Function0 onDenied) {
        // Total and interval are in milliseconds.
        super(30000L, 1000L);
        this.$permissions = (List<Permission>)list;
        this.$onGranted = (Function0<Unit>)onGranted;
        this.$platform = $platform;
        this.$onDenied = (Function0<Unit>)onDenied;
    }

    @Override
    public final void onFinish() {
        final ArrayList<Permission> denied = new ArrayList<>();
        final ArrayList<Permission> granted = new ArrayList<>();
        for (final Permission permission : this.$permissions) {
            // A permission granted at any earlier tick is still checked again, so revoking it
            // later moves it back to denied.
            if (this.$platform.hasPermission(permission)) {
                granted.add(permission);
                continue;
            }
            denied.add(permission);
        }
        (denied.isEmpty() ? this.$onGranted : this.$onDenied).invoke();
    }

    @Override
    public final void onTick(final long millisUntilFinished) {
        final ArrayList<Permission> denied = new ArrayList<>();
        final ArrayList<Permission> granted = new ArrayList<>();
        for (final Permission permission : this.$permissions) {
            if (this.$platform.hasPermission(permission)) {
                granted.add(permission);
                continue;
            }
            denied.add(permission);
        }
        // An empty permission list counts as fully granted, so the first tick calls onGranted.
        if (denied.isEmpty()) {
            this.$onGranted.invoke();
            // After cancel no more ticks run and onFinish is not called, so onDenied cannot follow
            // an onGranted from this path.
            this.cancel();
        }
    }
}
