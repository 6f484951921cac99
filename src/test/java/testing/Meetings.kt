package testing

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import io.evbenor.core.media.ScreenCaptureActivity
import io.evbenor.core.media.ScreenCaptureService
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import api.AuthClient
import app.controllers.MeetingConfig
import app.controllers.MeetingInfo
import app.core.DyteClientContext
import app.core.ErrorDetails
import app.flags.identity.FlagsmithService
import app.media3.MediaContext
import io.evbenor.webrtc.ApplicationContextHolder
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.android.asCoroutineDispatcher
import android.os.Handler
import android.os.HandlerThread
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import meetingserver.CALL_STATS_PATH
import meetingserver.IP_LOOKUP_PATH
import meetingserver.Meeting
import meetingserver.MeetingServer
import meetingserver.Preset
import network.IpDetailsFetcher
import org.robolectric.Robolectric
import participants.VideoScaleType
import socketservice.IxtarixSocketService

/**
 * The stand-in server and its meetings, for tests running on Robolectric: [meeting] creates a
 * meeting on the room node (hive = false) or the socket service (hive = true), [join] brings a new
 * participant in through app/core's client context (init, then join). [close] leaves with every
 * client and stops the server. Main-thread work runs on a looper thread of its own.
 */
class Meetings : AutoCloseable {
    val server = MeetingServer()
    val clients = mutableListOf<DyteClientContext>()
    private val mainThread = HandlerThread("main").apply { start() }
    private val main = Handler(mainThread.looper).asCoroutineDispatcher()

    init {
        Dispatchers.setMain(main)
        Robolectric.setupContentProvider(ApplicationContextHolder::class.java)
        server.start()
        System.setProperty(IxtarixSocketService.URL_SETTING, server.socketUrl)
        System.setProperty(AuthClient.URL_SETTING, server.baseUrl + CALL_STATS_PATH)
        System.setProperty(IpDetailsFetcher.URL_SETTING, server.baseUrl + IP_LOOKUP_PATH)
        System.setProperty(FlagsmithService.URL_SETTING, server.baseUrl)
    }

    fun meeting(hive: Boolean, title: String = "Meeting"): Meeting = server.sessions.createMeeting(title, hive)

    /** What the app hands init for a new participant [name] of [meeting]: its token and the server's URL. */
    fun info(meeting: Meeting, name: String, preset: Preset = Preset()): MeetingInfo =
        MeetingInfo(server.sessions.addParticipant(meeting, name, preset).token, MeetingConfig(false, false), server.baseUrl)

    /** A new client context, not initialized yet. */
    fun client(): DyteClientContext {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return DyteClientContext(MediaContext(activity, VideoScaleType.CoverApplied)).also { clients += it }
    }

    /** Initializes [context] with [info]; the error result, or null once init succeeded. */
    fun init(context: DyteClientContext, info: MeetingInfo): ErrorDetails? = await(context) { done, failed ->
        context.client.joinRoomWithInfo(info, done, failed)
    }

    /** Joins the initialized [context]'s room; the error result, or null once joined. */
    fun joinRoom(context: DyteClientContext): ErrorDetails? = await(context) { done, failed ->
        context.client.joinInitializedRoom(done, failed)
    }

    /** A participant [name] of [meeting], initialized and joined. */
    fun join(meeting: Meeting, name: String, preset: Preset = Preset()): DyteClientContext {
        val context = client()
        check(init(context, info(meeting, name, preset)) == null) { "init of $name failed" }
        check(joinRoom(context) == null) { "join of $name failed" }
        return context
    }

    private fun await(
        context: DyteClientContext,
        block: suspend (() -> Unit, (ErrorDetails) -> Unit) -> Unit,
    ): ErrorDetails? = runBlocking {
        val result = CompletableDeferred<ErrorDetails?>()
        context.scope.launch { block({ result.complete(null) }, { result.complete(it) }) }
        withTimeout(30_000) { result.await() }
    }

    override fun close() {
        runBlocking { clients.forEach { runCatching { withTimeout(10_000) { it.client.leaveRoom() } } } }
        server.stop()
        listOf(IxtarixSocketService.URL_SETTING, AuthClient.URL_SETTING, IpDetailsFetcher.URL_SETTING, FlagsmithService.URL_SETTING)
            .forEach { System.clearProperty(it) }
        Dispatchers.resetMain()
        mainThread.quitSafely()
    }
}

/** The device has a front and a rear camera, and the user lets the app use them and the microphone. */
fun giveCamerasAndMicrophone() {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    listOf("0" to CameraCharacteristics.LENS_FACING_FRONT, "1" to CameraCharacteristics.LENS_FACING_BACK).forEach { (id, facing) ->
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera(id, characteristics)
    }
}

/** The user allows the screen capture in the system's dialog that a screen share opens, and the capture service starts. */
fun consentToScreenCapture() {
    val app = RuntimeEnvironment.getApplication()
    waitUntil("the capture dialog opens") { shadowOf(app).peekNextStartedActivity() != null }
    val dialog = Robolectric.buildActivity(ScreenCaptureActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    shadowOf(dialog).receiveResult(shadowOf(dialog).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent("projection"))
    Robolectric.buildService(ScreenCaptureService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
}

/** Waits until [condition] holds, checking every 50 ms, and fails with [what] after [seconds]. */
fun waitUntil(what: String = "the condition holds", seconds: Int = 10, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting until $what" }
        Thread.sleep(50)
    }
}
