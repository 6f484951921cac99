/*
 * Keeps the local camera and audio-output lists and which entry of each is selected. initDevices
 * fills the camera list from the platform camera manager and prefers a front camera. It then
 * starts the in-call manager and builds the audio list from that manager's available routes.
 * setRoom changes the audio route, while setState changes the camera and reports the change
 * through the service container. handleEvent rebuilds the audio list when it gets
 * "onAudioDeviceChanged". initDevices must run before any route call, because both lateinit fields
 * are first assigned there.
 */
package app.media3

import android.hardware.camera2.CameraCharacteristics
import android.util.Log
import ab.InCallListener
import ab.InCallManager
import app.media.MediaUtils
import app.observability.DyteLogger
import participants.AudioDeviceInfo
import participants.AudioDeviceType
import participants.CameraFacing
import participants.ParticipantTransport
import app.controllers.ControllerEvent
import java.util.Collections

internal class LocalMediaHandler(
    private val utilsProvider: UtilsProvider,
    shouldForceSoftwareEncoder: Boolean,
    shouldForceSoftwareDecoder: Boolean
) : MediaUtils(shouldForceSoftwareEncoder, shouldForceSoftwareDecoder), InCallListener,
    HiveController {
    /**
     * Created in initDevices, with this handler as its listener.
     */
    private lateinit var inCallManagerModule: InCallManager
    private lateinit var dyteCameraManager: CameraHelper

    /**
     * Both lists are handed out by reference, so callers see them cleared and refilled in place.
     */
    private val audioDevices: ArrayList<AudioDeviceInfo> = arrayListOf()
    private val videoDevices: ArrayList<ParticipantTransport> = arrayListOf()

    /**
     * Null until initDevices runs, and still null if no front camera was found.
     */
    private var videoDevice: ParticipantTransport? = null

    override fun getPeers(): ArrayList<AudioDeviceInfo> {
        return audioDevices
    }

    override fun getParticipants(): ArrayList<ParticipantTransport> {
        return videoDevices
    }

    override fun setRoom(device: AudioDeviceInfo) {
        DyteLogger.logDebugMessage("LocalMediaHandler::setAudioDevice::${device.type}")
        // UNKNOWN or any other type returns early and leaves the current route unchanged.
        val selectedAudioDestination = when (device.type) {
            AudioDeviceType.BLUETOOTH -> InCallManager.AudioRoute.BLUETOOTH
            AudioDeviceType.WIRED -> InCallManager.AudioRoute.WIRED_HEADSET
            AudioDeviceType.EAR_PIECE -> InCallManager.AudioRoute.EARPIECE
            AudioDeviceType.SPEAKER -> InCallManager.AudioRoute.SPEAKER_PHONE
            else -> return
        }
        inCallManagerModule.selectRoute(selectedAudioDestination)
    }

    override fun getRoom(): AudioDeviceInfo {
        val fallbackDevice = AudioDeviceInfo("unknowm", AudioDeviceType.UNKNOWN)
        val currentRoute = inCallManagerModule.currentRoute ?: return fallbackDevice
        // A match holds only when a device type's key equals the route's enum name text exactly.
        // An unset route or no match yields the fallback device.
        return audioDevices.firstOrNull { it.type.key == currentRoute.name } ?: fallbackDevice
    }

    override fun getState(): ParticipantTransport {
        // With no selection this falls back to the first listed camera, and it throws
        // NoSuchElementException if the list is empty.
        return videoDevice ?: videoDevices.first()
    }

    override fun setState(device: ParticipantTransport) {
        DyteLogger.logDebugMessage("LocalMediaHandler::setVideoDevice::${device.facing}")
        // Compared with equals, so selecting the current camera again sends no selectCamera call
        // and no change event.
        if (videoDevice != device) {
            utilsProvider.getVideo().eventBus.selectCamera(device.id)
            videoDevice = device
            utilsProvider.getVideo().roomConfig.emitEvent { it.onVideoDeviceChanged(device) }
        }
    }

    fun initDevices() {
        // Fetch the list of available USB and built-in cameras
        dyteCameraManager = CameraHelper(utilsProvider.getMedia().application2)
        videoDevices.clear()
        videoDevices.addAll(
            dyteCameraManager.manager.cameraIdList.mapNotNull { cameraId ->
                val characteristics = dyteCameraManager.manager.getCameraCharacteristics(cameraId)
                // A missing LENS_FACING becomes -1, which no branch matches, so that camera is
                // dropped by mapNotNull, as is any unlisted facing value.
                val lensFacingDir = when (characteristics.get(CameraCharacteristics.LENS_FACING) ?: -1) {
                    CameraCharacteristics.LENS_FACING_FRONT -> CameraFacing.FRONT
                    CameraCharacteristics.LENS_FACING_BACK  -> CameraFacing.REAR
                    CameraCharacteristics.LENS_FACING_EXTERNAL -> CameraFacing.EXTERNAL
                    else -> return@mapNotNull null
                }
                return@mapNotNull ParticipantTransport(cameraId, lensFacingDir)
            }
        )
        DyteLogger.logInfoMessage("LocalMediaHandler::video_devices::${videoDevices.map { it.facing }}")

        videoDevice = videoDevices.firstOrNull { it.facing == CameraFacing.FRONT }

        // This must come before updateAudioDevices, which reads the manager's available routes.
        inCallManagerModule = InCallManager(utilsProvider.getMedia().activity, this)
        inCallManagerModule.start()
        updateAudioDevices()

        DyteLogger.logInfoMessage("LocalMediaHandler::audio_devices::${audioDevices.map { it.type }}")

        // The default route is the wired headset when one is plugged in, and the speaker
        // otherwise.
        val defaultAudioDevice = if (inCallManagerModule.wiredHeadsetAvailable) InCallManager.AudioRoute.WIRED_HEADSET else InCallManager.AudioRoute.SPEAKER_PHONE
        inCallManagerModule.defaultAudioRoute = defaultAudioDevice
        Log.d("DyteMobileClient", "setDefaultAudioDevice(device=$defaultAudioDevice)")
        // Refreshes after the default route is set, so the new default is applied.
        inCallManagerModule.refresh()
    }

    fun updateAudioDevices() {
        // Copies the routes into a set first, so duplicate routes collapse and the list is built
        // from a fixed snapshot.
        val availableRoutes = Collections.unmodifiableSet(HashSet(inCallManagerModule.availableRoutes))
        // The list is rebuilt from scratch each time, so routes that have gone away disappear.
        audioDevices.clear()
        audioDevices.addAll(
            availableRoutes.map { audioRoute ->
                return@map when (audioRoute) {
                    InCallManager.AudioRoute.SPEAKER_PHONE -> AudioDeviceInfo("speaker", AudioDeviceType.SPEAKER)
                    InCallManager.AudioRoute.WIRED_HEADSET -> AudioDeviceInfo("wired", AudioDeviceType.WIRED)
                    InCallManager.AudioRoute.EARPIECE      -> AudioDeviceInfo("earpiece", AudioDeviceType.EAR_PIECE)
                    InCallManager.AudioRoute.BLUETOOTH     -> AudioDeviceInfo("bluetooth", AudioDeviceType.BLUETOOTH)
                    else -> AudioDeviceInfo("unknown", AudioDeviceType.UNKNOWN)
                }
            }
        )
    }

    override fun handleEvent(event: String) {
        when (event) {
            "onAudioDeviceChanged" -> {
                DyteLogger.logDebug("LocalMediaHandler::onAudioDeviceChanged", null)
                updateAudioDevices()
                // Sent only after the list has been rebuilt, so anything that reacts to it reads
                // the new devices.
                this.utilsProvider.getVideo().eventSink.onEvent(ControllerEvent.IdleEvent)
            }
            // The remaining in-call events need no handling here
            "onAudioFocusChange", "Proximity", "WiredHeadset", "NoisyAudio", "MediaButton" -> {
            }
        }
    }
}
