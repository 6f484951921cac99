/*
 * Serializable record of device, browser and OS details, where the OS name, OS version, CPU count
 * and memory must always be supplied.
 */
package callstats.events

import kotlinx.serialization.Serializable

@Serializable
data class DeviceInfo(
    var isMobile: Boolean = true,
    val browserName: String? = null,
    var browserVersion: String? = null,
    var osName: String,
    var osVersionName: String,
    val engineName: String? = null,
    var userAgent: String? = null,
    var cpus: Int,
    var memory: Long?,
    val webGLSupport: Int? = null
) {
    /**
     * Builds from the OS fields alone by marking the device mobile, with zero CPUs and null
     * memory.
     */
    constructor(osName: String, osVersionName: String) : this(
        true, osName = osName, osVersionName = osVersionName, cpus = 0, memory = null
    )
}
