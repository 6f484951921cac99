package example

import android.Manifest
import android.app.Activity
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import app.screenshot.ScreenshotPlugin
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import meetingserver.Meeting
import mobile.bridge.MeetingPlugin
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import testing.Meetings

/**
 * The example: plays the Dart side of the app for several peers of one meeting on the stand-in
 * server, under Robolectric. Not a test (`mvn test` leaves it out); run it with
 *     mvn -q test -Dtest=MeetingExample -Dexample.script=example/two-peers.txt
 * The script holds one call a line, `<peer> <method> [<arguments as a JSON object>]`; a method
 * `screenshot/<method>` goes to the screenshot plug-in. `meeting hive` (or `meeting room-node`)
 * starts the meeting, `wait <ms>` pauses, `#` starts a comment. In the arguments, "$token" is the
 * peer's auth token, which the stand-in issues as the app's backend would, and "$baseUrl" the
 * server's URL. Every result and every event is printed with its peer.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingExample {
    private class Peer(val name: String, val token: String) {
        private val messenger = DartMessenger()

        init {
            val binding = FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger)
            MeetingPlugin().apply {
                onAttachedToEngine(binding)
                onAttachedToActivity(ActivityPluginBinding(Robolectric.buildActivity(Activity::class.java).setup().get()))
            }
            ScreenshotPlugin().onAttachedToEngine(binding)
            MethodChannel(messenger.dart, SCREENSHOT).setMethodCallHandler { call, result ->
                println("$name <- screenshot ${call.method}")
                result.success(null)
            }
            EventChannel(messenger.dart, "${MeetingPlugin.CHANNEL}/events").receiveBroadcastStream { println("$name <- $it") }
        }

        fun call(method: String, arguments: Any?) {
            val channel = if (method.startsWith("screenshot/")) SCREENSHOT else MeetingPlugin.CHANNEL
            val answer = CompletableFuture<String>()
            MethodChannel(messenger.dart, channel).invokeMethod(method.removePrefix("screenshot/"), arguments, object : MethodChannel.Result {
                override fun success(result: Any?) { answer.complete("$result") }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer.complete("error $errorCode: $errorMessage") }
                override fun notImplemented() { answer.complete("not implemented") }
            })
            println("$name -> $method: ${answer.get(60, TimeUnit.SECONDS)}")
        }
    }

    @Test
    fun run() {
        val script = File(System.getProperty("example.script") ?: error("give the script: -Dexample.script=<path>"))
        // The device has a front and a rear camera, and the user lets the app use them and the microphone.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        listOf("0" to CameraCharacteristics.LENS_FACING_FRONT, "1" to CameraCharacteristics.LENS_FACING_BACK).forEach { (id, facing) ->
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
            shadowOf(app.getSystemService(CameraManager::class.java)).addCamera(id, characteristics)
        }
        Meetings().use { meetings ->
            var meeting: Meeting? = null
            val peers = LinkedHashMap<String, Peer>()
            for (line in script.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
                val (first, second, rest) = (line.split(Regex("\\s+"), limit = 3) + listOf("", "")).take(3)
                when (first) {
                    "meeting" -> meeting = meetings.meeting(hive = second == "hive")
                    "wait" -> Thread.sleep(second.toLong())
                    else -> {
                        val current = meeting ?: meetings.meeting(hive = false).also { meeting = it }
                        val peer = peers.getOrPut(first) { Peer(first, meetings.info(current, first).authToken) }
                        val json = rest.replace("\$token", peer.token).replace("\$baseUrl", meetings.server.baseUrl)
                        peer.call(second, if (json.isEmpty()) null else value(Json.parseToJsonElement(json)))
                    }
                }
            }
        }
    }

    private companion object {
        const val SCREENSHOT = "flutter.moum/screenshot_callback"

        fun value(element: JsonElement): Any? = when (element) {
            JsonNull -> null
            is JsonObject -> element.mapValues { value(it.value) }
            is JsonArray -> element.map(::value)
            is JsonPrimitive -> when {
                element.isString -> element.content
                element.booleanOrNull != null -> element.booleanOrNull
                element.longOrNull != null -> element.longOrNull!!.let { if (it in Int.MIN_VALUE..Int.MAX_VALUE) it.toInt() else it }
                else -> element.doubleOrNull
            }
        }
    }
}
