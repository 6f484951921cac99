/*
 * Builds and holds the per-activity helpers. setConfig must run first: it stores the container,
 * reads two flags that list device models, and creates the media, video, platform and permission
 * helpers. Before that, the getters that return those helpers throw, because their lateinit fields
 * are still unset.
 */
package app.media3

import android.app.Activity
import android.os.Build
import participants.VideoScaleType
import app.controllers.Controller
import app.controllers.ServiceContainer
import app.flags.identity.FlagsmithService
import java.util.Locale

internal class MediaContext(
    private val activity: Activity,
    private val videoScaleType: VideoScaleType
) : UtilsProvider {
    lateinit var _controllerContainer: ServiceContainer
    lateinit var platformUtils: PlatformUtils
    lateinit var mediaUtils: LocalMediaHandler
    lateinit var videoUtils: VideoViewManager
    lateinit var platformPermissionsUtils: PlatformPermissionsUtils
    override fun setConfig(container: Controller) {
        this._controllerContainer = container
        // The flag value is split on comma plus space, and each entry is lowercased and compared
        // with the lowercased device model. For example, "A1, B2" on model "a1" gives true, but
        // "A1,B2" gives the single entry "a1,b2" and so false.
        val forceSoftwareEncoder = (container.config as FlagsmithService).getFlagValue("mobile_force_software_encoder")
            .split(", ")
            .map { it.lowercase() }.contains(Build.MODEL.lowercase(Locale.US))
        val forceSoftwareDecoder = (container.config as FlagsmithService).getFlagValue("mobile_force_software_decoder")
            .split(", ")
            .map { it.lowercase() }.contains(Build.MODEL.lowercase(Locale.US))
        // Passes this context so the handler can reach the container and the platform helpers
        // through it.
        mediaUtils = LocalMediaHandler(this, forceSoftwareEncoder, forceSoftwareDecoder)
        videoUtils = VideoViewManager(this)
        platformUtils = PlatformUtils(activity)
        platformPermissionsUtils = PlatformPermissionsUtils(activity)
    }

    override fun getVideo(): ServiceContainer {
        return _controllerContainer
    }

    override fun getEvents(): LocalMediaHandler {
        return mediaUtils
    }

    override fun getLayout(): VideoScaleType {
        return videoScaleType
    }

    /**
     * Builds a new handler on every call; nothing is cached.
     */
    override fun getAudio(): WaitlistHostHandler {
        return WaitlistHostHandler(this)
    }

    override fun getDevices(): PlatformPermissionsUtils {
        return platformPermissionsUtils
    }

    override fun getMedia(): PlatformUtils {
        return platformUtils
    }

    override fun getSession(): VideoViewManager {
        return videoUtils
    }
}
