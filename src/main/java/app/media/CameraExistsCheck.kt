/*
 * Reports whether at least one camera is present by asking Camera2Enumerator for its device names.
 */
package app.media

import io.evbenor.webrtc.ApplicationContextHolder
import io.webrtc.Camera2Enumerator
import rtc.encoding.DeviceOption

class CameraExistsCheck {

    suspend operator fun invoke(): Boolean {
        val context = ApplicationContextHolder.applicationContext
        val enumerator = Camera2Enumerator(context)
        // Each name becomes both the id and the label of a DeviceOption, but only whether the list
        // is empty is used, so two names give true and none gives false.
        val options = enumerator.deviceNames.map { name ->
            DeviceOption(
                id = name,
                label = name,
            )
        }

        return options.isNotEmpty()
    }
}
