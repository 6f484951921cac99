package app.media3

import android.app.Application
import android.content.Context
import android.hardware.camera2.CameraManager

/** The Camera2 manager of the application, whose cameras LocalMediaHandler lists. */
internal class CameraHelper(application: Application) {
    val manager: CameraManager = application.getSystemService(Context.CAMERA_SERVICE) as CameraManager
}
