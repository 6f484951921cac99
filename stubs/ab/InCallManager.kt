// Stand-in for InCallManager (a Java port of react-native-incall-manager, not on Maven Central):
// the in-call audio routes of the device, read from and selected through Android's AudioManager.
// The speaker is always there, the earpiece on a device with telephony, a wired headset or a
// Bluetooth SCO headset when AudioManager lists one among its outputs.
package ab

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioDeviceInfo
import android.media.AudioManager

class InCallManager(private val activity: Activity, private val listener: InCallListener) {
    enum class AudioRoute { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE }

    private val audioManager: AudioManager
        get() = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /** The route taken when the selected one goes away, unless a wired headset is plugged in. */
    var defaultAudioRoute: AudioRoute = AudioRoute.SPEAKER_PHONE

    var currentRoute: AudioRoute? = null
        private set

    val availableRoutes: Set<AudioRoute>
        get() {
            val routes = linkedSetOf(AudioRoute.SPEAKER_PHONE)
            if (activity.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) routes += AudioRoute.EARPIECE
            if (wiredHeadsetAvailable) routes += AudioRoute.WIRED_HEADSET
            if (outputs().any { it == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }) routes += AudioRoute.BLUETOOTH
            return routes
        }

    val wiredHeadsetAvailable: Boolean
        get() = outputs().any { it in WIRED_TYPES }

    private fun outputs(): List<Int> = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).map { it.type }

    /** Puts the audio in call mode. */
    fun start() {
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
    }

    fun stop() {
        audioManager.isSpeakerphoneOn = false
        audioManager.mode = AudioManager.MODE_NORMAL
        currentRoute = null
    }

    /** Routes the call audio to [route] and tells the listener. */
    fun selectRoute(route: AudioRoute) {
        val manager = audioManager
        if (route == AudioRoute.BLUETOOTH) {
            manager.startBluetoothSco()
            manager.isBluetoothScoOn = true
        } else if (manager.isBluetoothScoOn) {
            manager.isBluetoothScoOn = false
            manager.stopBluetoothSco()
        }
        manager.isSpeakerphoneOn = route == AudioRoute.SPEAKER_PHONE
        currentRoute = route
        listener.handleEvent("onAudioDeviceChanged")
    }

    /** Keeps the selected route while it is available, else takes the wired headset or the default. */
    fun refresh() {
        val available = availableRoutes
        val route = currentRoute?.takeIf { it in available }
            ?: if (AudioRoute.WIRED_HEADSET in available) AudioRoute.WIRED_HEADSET else defaultAudioRoute
        selectRoute(route)
    }

    private companion object {
        val WIRED_TYPES = setOf(AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_USB_HEADSET)
    }
}
