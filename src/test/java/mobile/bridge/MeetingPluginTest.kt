package mobile.bridge

import android.app.Activity
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.Meetings

@RunWith(RobolectricTestRunner::class)
class MeetingPluginTest {
    private val meetings = Meetings()
    private val messenger = DartMessenger()
    private val methods = MethodChannel(messenger.dart, MeetingPlugin.CHANNEL)
    private val events = LinkedBlockingQueue<String>()

    init {
        val plugin = MeetingPlugin()
        plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger))
        plugin.onAttachedToActivity(ActivityPluginBinding(Robolectric.buildActivity(Activity::class.java).setup().get()))
        EventChannel(messenger.dart, "${MeetingPlugin.CHANNEL}/events").receiveBroadcastStream { events.add((it as Map<*, *>)["name"] as String) }
    }

    @After
    fun close() = meetings.close()

    /** What Dart gets back for [method]: the value, "error:<code>" or "not implemented". */
    private fun call(method: String, arguments: Map<String, Any?> = emptyMap()): Any? {
        val answer = CompletableFuture<Any?>()
        methods.invokeMethod(method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) { answer.complete(result) }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer.complete("error:$errorCode") }
            override fun notImplemented() { answer.complete("not implemented") }
        })
        return answer.get(30, TimeUnit.SECONDS)
    }

    private fun awaitEvent(name: String) {
        while (true) {
            val event = events.poll(30, TimeUnit.SECONDS) ?: throw AssertionError("no $name event")
            if (event == name) return
        }
    }

    @Test
    fun setupAndStartSessionJoinAMeetingAndTheEventsReachDart() {
        val info = meetings.info(meetings.meeting(hive = false), "Ann")
        assertEquals(null, call("setupSession", mapOf("config" to mapOf("authToken" to info.authToken, "baseUrl" to info.baseUrl))))
        awaitEvent("onMeetingInitCompleted")
        call("startSession")
        awaitEvent("onMeetingRoomJoinCompleted")
    }

    @Test
    fun aBadCallIsAnsweredWithAnErrorAndAnUnknownOneAsNotImplemented() {
        assertEquals("error:bad_argument", call("kickParticipant"))
        assertEquals("error:bad_argument", call("setPage", mapOf("page" to "two")))
        assertEquals("not implemented", call("flyToTheMoon"))
        assertTrue(events.isEmpty())
    }
}
