package mobile.bridge

import android.Manifest
import android.app.Activity
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import app.core.VideoView
import dz.createch.rayhane.R
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewRegistry
import io.webrtc.JavaI420Buffer
import io.webrtc.SurfaceViewRenderer
import io.webrtc.VideoFrame
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import rtc.encoding.ScreenShareTracks
import testing.Meetings
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class MeetingPluginTest {
    private val meetings = Meetings()
    private val messenger = DartMessenger()
    private val methods = MethodChannel(messenger.dart, MeetingPlugin.CHANNEL)
    /**
     * Shared by all waits in a test; awaitEvent drops every name it reads before the one it wants,
     * so an event awaited twice must arrive twice.
     */
    private val events = LinkedBlockingQueue<String>()

    private val views = PlatformViewRegistry()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    init {
        val plugin = MeetingPlugin()
        plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger, views))
        plugin.onAttachedToActivity(ActivityPluginBinding(activity))
        // Listening starts at construction, so events raised during join are already queued.
        EventChannel(messenger.dart, "${MeetingPlugin.CHANNEL}/events").receiveBroadcastStream { events.add((it as Map<*, *>)["name"] as String) }
    }

    @After
    fun close() = meetings.close()

    /** What Dart gets back for [method]: the value, "error:<code>" or "not implemented". */
    private fun call(method: String, arguments: Map<String, Any?> = emptyMap()): Any? {
        // The future turns the callback into a blocking answer; get throws a TimeoutException
        // after 30 seconds without one.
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
            // poll gives null after 30 quiet seconds, which fails the test.
            val event = events.poll(30, TimeUnit.SECONDS) ?: throw AssertionError("no $name event")
            if (event == name) return
        }
    }

    private fun join() {
        val info = meetings.info(meetings.meeting(hive = false), "Ann")
        // setupSession answers null on success; startSession is sent once the init event has come.
        assertEquals(null, call("setupSession", mapOf("config" to mapOf("authToken" to info.authToken, "baseUrl" to info.baseUrl))))
        awaitEvent("onMeetingInitCompleted")
        call("startSession")
        awaitEvent("onMeetingRoomJoinCompleted")
    }

    @Test
    fun setupAndStartSessionJoinAMeetingAndTheEventsReachDart() {
        join()
        assertEquals("Open", call("getConnectionState"))

        // Dart cancels its stream and listens again: each event still reaches it once.
        MethodChannel(messenger.dart, "${MeetingPlugin.CHANNEL}/events").invokeMethod("cancel", null)
        EventChannel(messenger.dart, "${MeetingPlugin.CHANNEL}/events").receiveBroadcastStream { events.add((it as Map<*, *>)["name"] as String) }
        call("sendMessage", mapOf("contact" to "", "message" to "hello"))
        awaitEvent("onNewChatMessage")
        // awaitEvent took one copy; the pause gives a duplicate time to arrive, and a second copy
        // left in the queue fails the check.
        Thread.sleep(300)
        assertFalse("onNewChatMessage" in events)
    }

    @Test
    fun dartTurnsTheCameraOnAndShowsItInTheSelfsVideoView() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // One front-facing camera with id 0, together with the camera permission, gives
        // enableVideo a device to open.
        val front = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", front)
        join()
        call("enableVideo")
        // The view comes from the factory registered for the video kind, for the self's peer id as
        // getPeerId returns it.
        val view = views.create("${MeetingPlugin.CHANNEL}/video", activity, mapOf("peerId" to call("getPeerId"))).getView() as VideoView
        val self = view.participant!!
        waitUntil("the camera is on") { self.videoEnabled }
        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()

        (self.videoTrack as ScreenShareTracks).capturer!!.observer.onFrameCaptured(VideoFrame(JavaI420Buffer.allocate(640, 480), 90, 1L))

        val renderer = view.findViewById<SurfaceViewRenderer>(R.id.video_renderer)!!
        // With the 90-degree rotation, the renderer reports the frame as 480 wide and 640 high.
        assertEquals(480 to 640, renderer.frameWidth to renderer.frameHeight)
    }

    @Test
    fun aBadCallIsAnsweredWithAnErrorAndAnUnknownOneAsNotImplemented() {
        // Missing or mistyped arguments give errors with code bad_argument, and none of these
        // calls raises an event.
        assertEquals("error:bad_argument", call("kickParticipant"))
        assertEquals("error:bad_argument", call("setPage", mapOf("page" to "two")))
        assertEquals("not implemented", call("flyToTheMoon"))
        assertTrue(events.isEmpty())
    }
}
