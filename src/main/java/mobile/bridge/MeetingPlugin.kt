/*
 * Sets up the method channel, the event channel and the two view factories when the engine
 * attaches; the bridge exists only while an activity is attached, so each entry point first checks
 * it and reports an error without one. A method call finds its command by name, builds the
 * arguments from the call's map with fromDart, invokes the command by reflection and replies with
 * toDart's form of the return value, unless the command takes a Callbacks.Result and answers on
 * its own. onListen adds the event listeners and remembers how to remove them; onCancel removes
 * them.
 */
package mobile.bridge

import android.content.Context
import android.view.View
import app.core.DyteClientContext
import app.events.ChatEventListener
import app.events.LiveStreamEventListener
import app.events.LocalParticipantEventListener
import app.events.MeetingEventListener
import app.events.ParticipantEventListener
import app.events.PluginEventListener
import app.events.PollEventListener
import app.events.RecordingEventListener
import app.events.RoomEventListener
import app.events.StageEventListener
import app.events.WaitListEventListener
import app.media3.MediaContext
import callback.Callbacks
import db.MeetingConsumer
import channels.EventChannelSink
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import participants.VideoScaleType
import unnamed.ScreenShareView
import unnamed.controller
import java.lang.reflect.InvocationTargetException
import kotlin.reflect.KClass
import kotlin.reflect.KFunction
import kotlin.reflect.KParameter
import kotlin.reflect.KType
import kotlin.reflect.full.memberFunctions
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible

/**
 * The meeting plug-in the Flutter host attaches: once it has the host's activity it creates the
 * client (MediaContext, the client context, CoreBridge). Method calls go to CoreBridge's commands
 * under their own names, with the arguments by parameter name; the app/events listeners send their
 * events to Dart through the event channel while Dart listens to it.
 */
class MeetingPlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    /**
     * Set in onAttachedToEngine, which must run before onDetachedFromEngine reads these two.
     */
    private lateinit var methods: MethodChannel
    private lateinit var events: EventChannel
    /**
     * Null before onAttachedToActivity and after onDetachedFromActivity; method calls, onListen
     * and views fail while it is null.
     */
    private var bridge: CoreBridge? = null
    /**
     * Kept so that onCancel removes the same instances onListen added.
     */
    private var meetingListeners = emptyList<MeetingConsumer>()
    /**
     * A no-op until addSessionListeners replaces it, so onCancel can call it even if the meeting
     * never finished set-up.
     */
    private var removeSessionListeners: () -> Unit = {}

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The event channel and both views use names built on CHANNEL, e.g.
        // "mobile-core-bridge/events".
        methods = MethodChannel(binding.binaryMessenger, CHANNEL).also { it.setMethodCallHandler(this) }
        events = EventChannel(binding.binaryMessenger, "$CHANNEL/events").also { it.setStreamHandler(this) }
        binding.platformViewRegistry.registerViewFactory("$CHANNEL/video", ParticipantViews(screenShare = false))
        binding.platformViewRegistry.registerViewFactory("$CHANNEL/screenshare", ParticipantViews(screenShare = true))
    }

    /** The views Dart shows of the peer its `peerId` argument names: its video, or its screen share. */
    private inner class ParticipantViews(private val screenShare: Boolean) : PlatformViewFactory() {
        override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
            // Throws IllegalStateException while no activity is attached.
            val bridge = checkNotNull(bridge) { "the plug-in has no activity yet" }
            // Null when args is not a map or has no peerId, and then no joined participant is
            // likely to match.
            val id = (args as? Map<*, *>)?.get("peerId")
            // first throws NoSuchElementException when no joined participant has this id.
            val participant = bridge.client.participants().joined().first { it.id == id }
            // A screen-share view wraps the participant directly; a video view comes from the
            // participant's listener, which must be set.
            val view = if (screenShare) ScreenShareView(context, participant)
            else participant.controller.participantListener!!.buildRequest(participant)
            return object : PlatformView {
                override fun getView(): View = view

                override fun dispose() {}
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handlers are unhooked; the bridge and its meeting are left as they are.
        methods.setMethodCallHandler(null)
        events.setStreamHandler(null)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // Each attach builds a new client context and bridge around this activity, with video
        // scaled by CoverApplied.
        bridge = CoreBridge(DyteClientContext(MediaContext(binding.activity, VideoScaleType.CoverApplied)))
    }

    override fun onDetachedFromActivity() {
        bridge = null
    }

    /** A rotation recreates the activity, not the meeting: the client goes on as it is. */
    override fun onDetachedFromActivityForConfigChanges() {}

    /**
     * The bridge keeps the MediaContext built from the first activity.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {}

    /**
     * Dart listens: the meeting listener is added at once, the other app/events listeners, through
     * the bridge's add commands, as soon as the meeting's controllers exist (once its set-up ends).
     */
    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        // The failure goes to Dart as an error on the stream instead of a thrown exception.
        val bridge = bridge ?: return events.error("no_activity", "the plug-in has no activity yet", null)
        val sink = EventChannelSink(events)
        val meeting = MeetingEventListener(sink, bridge)
        val setUp = object : MeetingConsumer {
            override fun onMeetingInitCompleted() = addSessionListeners(bridge, sink)
        }
        // Stored before adding, so onCancel can remove both even if adding fails part-way.
        meetingListeners = listOf(meeting, setUp)
        meetingListeners.forEach(bridge::addMeetingEventListener)
        // Covers set-up that ended before Dart began listening, since setUp would only hear a
        // later completion.
        if (bridge.client.controller.initialized) addSessionListeners(bridge, sink)
    }

    /**
     * Each call replaces removeSessionListeners with a closure over the listeners this call made.
     */
    private fun addSessionListeners(bridge: CoreBridge, sink: EventChannelSink) {
        val room = RoomEventListener(sink).also(bridge::addRoomEventListener)
        val participants = ParticipantEventListener(sink).also(bridge::addParticipantEventListener)
        val chat = ChatEventListener(sink).also(bridge::addChatEventListener)
        val polls = PollEventListener(sink).also(bridge::addPollEventListener)
        val plugins = PluginEventListener(sink).also(bridge::addPluginEventListener)
        val recording = RecordingEventListener(sink).also(bridge::addRecordingEventListener)
        val liveStream = LiveStreamEventListener(sink).also(bridge::addLiveStreamEventListener)
        val stage = StageEventListener(sink).also(bridge::addStageEventListener)
        val waitList = WaitListEventListener(sink).also(bridge::addWaitListEventListener)
        val self = LocalParticipantEventListener(sink, bridge).also(bridge::addLocalParticipantEventListener)
        // CoreBridge removes only the first two; the others leave through the hubs that its add
        // commands use.
        val controller = bridge.client.controller
        removeSessionListeners = {
            bridge.removeRoomEventListener(room)
            bridge.removeParticipantEventListener(participants)
            controller.chatClient.removeListener(chat)
            controller.pollHub.removeListener(polls)
            controller.pluginHub.removeListener(plugins)
            controller.recordingHub.removeListener(recording)
            controller.liveStreamHub.removeLiveStreamListener(liveStream)
            controller.stageHub.removeListener(stage)
            controller.waitListHub.removeListener(waitList)
            controller.localParticipantHub.removeListener(self)
        }
    }

    /**
     * Without a bridge nothing is removed; the stored listeners and closure are not reset.
     */
    override fun onCancel(arguments: Any?) {
        val bridge = bridge ?: return
        meetingListeners.forEach(bridge::removeMeetingEventListener)
        removeSessionListeners()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val bridge = bridge ?: return result.error("no_activity", "the plug-in has no activity yet", null)
        // A method name with no CoreBridge member gets Flutter's not-implemented reply.
        val command = COMMANDS[call.method] ?: return result.notImplemented()
        // Arguments that are not a map count as empty, so only optional or nullable parameters can
        // then be filled.
        val arguments = call.arguments as? Map<*, *> ?: emptyMap<String, Any?>()
        val values = HashMap<KParameter, Any?>()
        var answersLater = false
        // A missing optional argument is skipped so its default applies; a missing nullable one
        // gets null; any other missing or mistyped argument ends the call with bad_argument.
        for (parameter in command.parameters) {
            values[parameter] = when {
                parameter.kind == KParameter.Kind.INSTANCE -> bridge
                parameter.type.classifier == Callbacks.Result::class -> {
                    answersLater = true
                    // Delegates every reply to Flutter's result, so the command answers Dart
                    // itself when it finishes.
                    object : Callbacks.Result, MethodChannel.Result by result {}
                }
                else -> fromDart(arguments[parameter.name], parameter.type)
                    ?: if (parameter.isOptional && parameter.name !in arguments) continue
                    else if (parameter.type.isMarkedNullable) null
                    else return result.error("bad_argument", "${parameter.name} is missing or not a ${parameter.type}", null)
            }
        }
        val value = try {
            // Reflection wraps an exception thrown inside the command in
            // InvocationTargetException; its target is what Dart sees.
            command.callBy(values)
        } catch (e: InvocationTargetException) {
            return result.error("failed", e.targetException.toString(), null)
        }
        // Commands that took a Result have already replied or will, so a second reply is not sent.
        if (!answersLater) result.success(toDart(value))
    }

    companion object {
        const val CHANNEL = "mobile-core-bridge"

        /**
         * associateBy keeps the last function for a repeated name, so only one overload of each
         * name is reachable.
         */
        private val COMMANDS: Map<String, KFunction<*>> =
            CoreBridge::class.memberFunctions.associateBy { it.name }.onEach { it.value.isAccessible = true }

        /** [value] as a [type] argument, or null when it is missing or of another type. */
        private fun fromDart(value: Any?, type: KType): Any? {
            // A type parameter has no KClass, so such arguments convert to null.
            val kind = type.classifier as? KClass<*> ?: return null
            return when {
                value == null -> null
                // Dart numbers may arrive as any Number; e.g. 5 for a Double parameter becomes
                // 5.0.
                kind == Int::class -> (value as? Number)?.toInt()
                kind == Long::class -> (value as? Number)?.toLong()
                kind == Double::class -> (value as? Number)?.toDouble()
                // Matches the constant's name exactly: for MediaKind, "RTCRtpMediaTypeAudio" gives
                // that constant but "audio" gives null.
                kind.java.isEnum -> kind.java.enumConstants.firstOrNull { (it as Enum<*>).name == value }
                kind.isInstance(value) -> value
                // Builds the class from a map through its primary constructor, converting each
                // field by the same rules.
                value is Map<*, *> -> kind.primaryConstructor?.let { constructor ->
                    val values = HashMap<KParameter, Any?>()
                    for (parameter in constructor.parameters) {
                        val field = fromDart(value[parameter.name], parameter.type)
                        // && binds before ||: a null field is kept only for a nullable,
                        // non-optional parameter; e.g. a SessionConfig map without enableAudio
                        // skips it, so the default true applies.
                        if (field != null || parameter.type.isMarkedNullable && !parameter.isOptional) values[parameter] = field
                        else if (!parameter.isOptional) return null
                    }
                    constructor.callBy(values)
                }
                else -> null
            }
        }

        /** [value] as Dart gets it: plain values as they are, enums by name, other objects as maps. */
        private fun toDart(value: Any?): Any? = when (value) {
            // Maps are keyed by the keys' strings and converted recursively; another object goes
            // through a one-parameter toMap if it has one, else becomes a map of its
            // primary-constructor parameter names to the same-named members, e.g.
            // ChatChannelItem's visibility becomes "PUBLIC".
            null, is String, is Number, is Boolean -> value
            is Enum<*> -> value.name
            is Map<*, *> -> value.entries.associate { it.key.toString() to toDart(it.value) }
            is Iterable<*> -> value.map(::toDart)
            else -> value::class.memberFunctions.firstOrNull { it.name == "toMap" && it.parameters.size == 1 }?.call(value)
                ?.let(::toDart)
                ?: value::class.primaryConstructor?.parameters?.associate { parameter ->
                    parameter.name to toDart(value::class.members.first { it.name == parameter.name }.call(value))
                }
        }
    }
}
