/*
 * Supplies device and platform facts for one activity: SDK level, model and maker strings, battery
 * percentage, time strings, URL encoding, file loading, installing the crash handler and running
 * work on the UI thread. Each value is read when asked for, with nothing cached between calls.
 */
package app.media3

import android.app.Activity
import android.app.Application
import android.os.BatteryManager
import android.os.Build
import android.webkit.MimeTypeMap
import androidx.core.content.ContextCompat
import app.observability.DyteLogger
import java.io.File
import java.net.URLEncoder
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal class PlatformUtils(
    val activity: Activity
) : IceCandidate {
    val application2: Application
        get() = activity.application

    override fun getToken(): String {
        return Build.VERSION.SDK_INT.toString()
    }

    override fun getUserId(): String {
        return "${Build.MODEL} | ${Build.MANUFACTURER} | ${Build.VERSION.SDK_INT}"
    }

    override fun getDescription(): String {
        return "${Build.MANUFACTURER} | ${Build.MODEL}"
    }

    override fun getTitle(): String {
        // requireNotNull throws IllegalArgumentException if the battery service is unavailable.
        val batteryManager = requireNotNull(ContextCompat.getSystemService(activity, BatteryManager::class.java))
        // The capacity property is the remaining charge as a whole percentage.
        val level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        return "$level"
    }

    override fun open() {
    }

    override fun close() {
    }

    override fun formatTime(datetime: Long): String {
        // Uses the 24-hour clock in the default time zone, so the same instant formats differently
        // on devices set to different zones.
        val formatter = SimpleDateFormat("HH:mm", Locale.US)
        val date = Date(datetime)
        return formatter.format(date)
    }

    fun encodeUrl(stringToEncode: String): String {
        // Form encoding, so a space becomes "+" and "/" becomes "%2F".
        return URLEncoder.encode(stringToEncode, "UTF-8")
    }

    fun getUtcTimestamp(): String {
        // Milliseconds are followed by a literal 000Z, giving six fractional digits such as
        // "12:05:09.123000Z".
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date())
    }

    fun getPlatformFile(path: String): PlatformFile? {
        try {
            val file = File(path)
            val mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(file.name.substringAfterLast('.', ""))
            // Reads the whole file into memory. Any exception is logged and the method returns
            // null.
            val fileBytes = file.readBytes()

            return PlatformFile(
                name = file.name,
                content = fileBytes,
                size = file.length(),
                mimeType = mimeType
            )
        } catch (e: Exception) {
            DyteLogger.logException(
                "DyteAndroidPlatform | getPlatformFile| path=$path",
                e
            )
        }
        return null
    }

    fun installCrashHandler() {
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Chains the previous handler, so it still runs after the exception has been logged.
        Thread.setDefaultUncaughtExceptionHandler(ErrorReportingHandler(previousHandler))
    }

    fun runOnUiThread(action: () -> Unit) {
        activity.runOnUiThread {
            action()
        }
    }
}
