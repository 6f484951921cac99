/*
 * Maps the app's permission types to Android permission strings and checks or requests them for
 * one activity. requestPermissions asks the system, using request code 111. It then launches a
 * continuation on the main dispatcher that receives the requested list and both callbacks. The
 * check methods read the current grant state through ContextCompat.
 */
package app.media3

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.controllers.OnceRunnable
import app.controllers.Permission
import app.controllers.PermissionType
import app.controllers.RunOnceAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class PlatformPermissionsUtils(
    private val activity: Activity
) {
    fun requestPermissions(
        permissions: ArrayList<Permission>,
        onAllow: RunOnceAction?,
        onDeny: OnceRunnable?
    ) {
        // Keeps the order of the incoming list, one platform name per requested permission.
        val permissionNames = permissions.map { PlatformPermissionsUtils.getPermissionName(it) }.toTypedArray()
        activity.requestPermissions(permissionNames, 111)
        // Launch the permission follow-up in the global scope on the main dispatcher
        GlobalScope.launch(Dispatchers.Main, block = AskPermissionsContinuation(this, permissions, onAllow, onDeny, null) as suspend CoroutineScope.() -> Unit)
    }

    /**
     * Wraps the type in a fresh Permission so the check uses the same name mapping as requests do.
     */
    fun isPermissionGranted(type: PermissionType): Boolean = hasPermission(Permission(type))

    fun hasPermission(permission: Permission): Boolean {
        val platformPermission = getPermissionName(permission)
        return (ContextCompat.checkSelfPermission(activity, platformPermission) == PackageManager.PERMISSION_GRANTED)
    }

    fun isBluetoothConnectRequired(): Boolean {
        // S is API level 31, the same threshold at which getPermissionName switches Bluetooth to
        // BLUETOOTH_CONNECT.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }

    companion object {
        fun getPermissionName(permission: Permission): String {
            // This when has no else branch, so each permission type needs its own branch here.
            return when (permission.type) {
                PermissionType.BLUETOOTH -> {
                    // From API 31 the connect permission is used; older levels use the legacy
                    // BLUETOOTH permission.
                    if (Build.VERSION.SDK_INT >= 31) {
                        Manifest.permission.BLUETOOTH_CONNECT
                    } else {
                        Manifest.permission.BLUETOOTH
                    }
                }
                PermissionType.AUDIO -> {
                    Manifest.permission.RECORD_AUDIO
                }
                PermissionType.VIDEO -> {
                    Manifest.permission.CAMERA
                }
                PermissionType.FILE -> {
                    // From API 30 the all-files permission is used; below that, the write-storage
                    // permission.
                    if (Build.VERSION.SDK_INT >= 30) {
                        Manifest.permission.MANAGE_EXTERNAL_STORAGE
                    } else {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }
                }
            }
        }
    }
}
