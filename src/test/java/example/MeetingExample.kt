package example

import android.app.Activity
import android.os.Looper
import android.provider.MediaStore
import app.screenshot.ScreenshotPlugin
import app.screenshot.ScreenshotPluginTest
import dz.createch.rayhane.R
import io.evbenor.core.network.models.PluginDataResponse
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewRegistry
import io.webrtc.SurfaceViewRenderer
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.reflect.full.primaryConstructor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import meetingserver.Meeting
import meetingserver.Preset
import meetingserver.SessionParticipant
import mobile.bridge.MeetingPlugin
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.Meetings
import testing.consentToScreenCapture
import testing.giveCamerasAndMicrophone

/**
 * The example: plays the Dart side of the app for several peers of one meeting on the stand-in
 * server, under Robolectric. Not a test (`mvn test` leaves it out); run it with
 *     mvn -q test -Dtest=MeetingExample -Dexample.script=example/two-peers.txt
 * The script holds one call a line, `<peer> <method> [<arguments as a JSON object>]`; a method
 * `screenshot/<method>` goes to the screenshot plug-in. `meeting hive` (or `meeting room-node`)
 * starts the meeting, `wait <ms>` pauses, `#` starts a comment. In the arguments, "$token" is the
 * peer's auth token, which the stand-in issues as the app's backend would, "$baseUrl" the
 * server's URL and "$id:<peer>" that peer's id. Every result and every event is printed with its peer.
 * The backend's part: `preset <peer> <Preset's fields as a JSON object>` before the peer's first
 * call, `plugin <id>` adds a plugin to the organization, `flag <name> [<value>]` sets a feature flag.
 * Dart's part: `vote <peer> <option text>` votes on the last poll the peer received, `show <peer>
 * video|screenshare <peer>` shows the other peer's view. The device's part: `consent <peer>` lets
 * the screen capture start, `screenshot <name> <folder>` saves an image to the shared images.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingExample {
    private class Peer(val name: String, val participant: SessionParticipant) {
        private val messenger = DartMessenger()
        private val views = PlatformViewRegistry()
        private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        /** The poll of the last onNewPoll event, as Dart got it. */
        @Volatile private var poll: Map<*, *>? = null

        init {
            val binding = FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger, views)
            MeetingPlugin().apply {
                onAttachedToEngine(binding)
                onAttachedToActivity(ActivityPluginBinding(activity))
            }
            ScreenshotPlugin().onAttachedToEngine(binding)
            MethodChannel(messenger.dart, SCREENSHOT).setMethodCallHandler { call, result ->
                println("$name <- screenshot ${call.method}")
                result.success(null)
            }
            EventChannel(messenger.dart, "${MeetingPlugin.CHANNEL}/events").receiveBroadcastStream {
                println("$name <- $it")
                if ((it as Map<*, *>)["name"] == "onNewPoll") poll = (it["payload"] as Map<*, *>)["poll"] as Map<*, *>
            }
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

        /** Votes for the option [text] of the last poll received, with the arguments Dart builds. */
        fun vote(text: String) {
            val poll = checkNotNull(poll) { "$name has received no poll" }
            val option = (poll["options"] as List<*>).first { (it as Map<*, *>)["text"] == text }
            call("votePoll", mapOf("map" to mapOf("pollMessage" to poll, "pollOption" to option)))
        }

        /** Shows the [kind] view ("video" or "screenshare") of [other] as the engine does when Dart asks for it. */
        fun show(kind: String, other: Peer) {
            val view = views.create("${MeetingPlugin.CHANNEL}/$kind", activity, mapOf("peerId" to other.participant.id)).getView()!!
            activity.setContentView(view)
            val renderer = view.findViewById<SurfaceViewRenderer>(R.id.video_renderer)
            println("$name shows ${other.name}'s $kind: ${view.javaClass.simpleName}, frame ${renderer?.frameWidth}x${renderer?.frameHeight}")
        }
    }

    @Test
    fun run() {
        val script = File(System.getProperty("example.script") ?: error("give the script: -Dexample.script=<path>"))
        val app = RuntimeEnvironment.getApplication()
        giveCamerasAndMicrophone()
        val images = Robolectric.setupContentProvider(ScreenshotPluginTest.Images::class.java, MediaStore.AUTHORITY)
        Meetings().use { meetings ->
            var meeting: Meeting? = null
            val presets = HashMap<String, Preset>()
            val peers = LinkedHashMap<String, Peer>()
            fun peer(name: String) = peers.getOrPut(name) {
                val current = meeting ?: meetings.meeting(hive = false).also { meeting = it }
                Peer(name, meetings.server.sessions.addParticipant(current, name, presets[name] ?: Preset()))
            }
            for (line in script.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
                val (first, second, rest) = (line.split(Regex("\\s+"), limit = 3) + listOf("", "")).take(3)
                when (first) {
                    "meeting" -> meeting = meetings.meeting(hive = second == "hive")
                    "wait" -> Thread.sleep(second.toLong())
                    "preset" -> presets[second] = Preset::class.primaryConstructor!!.let { constructor ->
                        constructor.callBy(Json.parseToJsonElement(rest).jsonObject.entries.associate { (field, given) ->
                            constructor.parameters.first { it.name == field } to value(given)
                        })
                    }
                    "plugin" -> meetings.server.plugins.catalog += PluginDataResponse(
                        "https://plugins.example/$second", "", second, second, second, "org-1", "", false, true, false, emptyList(), "", "",
                    )
                    "flag" -> meetings.server.rec.setFlag(second, rest.ifEmpty { null })
                    "vote" -> peer(second).vote(rest)
                    "show" -> rest.split(Regex("\\s+")).let { (kind, other) -> peer(second).show(kind, peer(other)) }
                    "consent" -> consentToScreenCapture()
                    "screenshot" -> {
                        images.rows.add(arrayOf(second, rest))
                        app.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
                        shadowOf(Looper.getMainLooper()).idle()
                    }
                    else -> {
                        val peer = peer(first)
                        val json = rest.replace("\$token", peer.participant.token).replace("\$baseUrl", meetings.server.baseUrl)
                            .replace(Regex("\\\$id:(\\w+)")) { peer(it.groupValues[1]).participant.id }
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
