package app.controllers

import android.os.Build
import app.core.ErrorCode2
import app.core.ErrorDetails
import app.permissions2.ParticipantInfo
import app.ixtarix.ConnectionState
import callstats.events.CallEvent
import callstats.events.CallEventData
import callstats.events.DeviceInfo
import callstats.events.PeerMetaData
import participants.MeetingType
import beldatec.BeldaTec
import socketservice.RoomStateListener
import app.events2.EventEmitter
import app.flags.identity.FlagsmithService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock

abstract class Controller {
    // True while the room connection is anything but open.
    protected class JoinRoomStateCheck {
        suspend operator fun invoke(state: ConnectionState): Boolean {
            return state != ConnectionState.Open
        }
    }

    protected class CallStatsInitializer(
        private val callback: (() -> Unit)?,
        private val controller: Controller
    ) {
        /**
         * The optional callback is posted to the main scope and runs later, so the stats event
         * below is built and pushed whether or not it has run.
         */
        operator fun invoke() {
            callback?.let {
                MainScope().launch {
                    it()
                }
            }

            val deviceInfo = DeviceInfo(
                platform = "android",
                sdkVersion = controller.sessionContext.sdkInfo().version()
            )

            // Group calls report the fixed label "groupCall"; any other meeting type reports its
            // enum name.
            val userType = when (controller.meetingInfo().meetingType()) {
                MeetingType.GROUP_CALL -> "groupCall"
                else -> controller.meetingInfo().meetingType().name
            }

            // Anything thrown while gathering this metadata is outside the try below and reaches
            // the caller, not the stats error listener.
            val peerMetaData = PeerMetaData(
                deviceInfo = deviceInfo,
                userName = controller.meetingInfo().participantInfo.name,
                userId = controller.roomSession().localUser.userId(),
                meetingId = controller.roomSession().localUser.meetingId,
                orgId = controller.roomSession().localUser.organizationId,
                roomId = controller.meetingInfo().roomId(),
                peerId = controller.meetingInfo().peerId(),
                peerType = userType
            )

            val client = controller.callStatsClient
            val deviceInfoInternal = peerMetaData.deviceInfo
            // Failures while filling in device details or pushing the event go to the client's
            // error listener instead of escaping to the caller.
            try {
                peerMetaData.meetingEnv = client.credentials.appId
                deviceInfoInternal.isMobile = true
                deviceInfoInternal.osName = "Android"
                deviceInfoInternal.osVersionName = Build.VERSION.RELEASE
                deviceInfoInternal.browserVersion = "android-${Build.VERSION.SDK_INT}"
                deviceInfoInternal.cpus = Runtime.getRuntime().availableProcessors()
                // This is the JVM heap currently reserved, in bytes, not the device's physical
                // memory.
                deviceInfoInternal.memory = Runtime.getRuntime().totalMemory()

                // One timestamp serves both the event and the push, so the two always agree.
                val now = Clock.System.now()
                val event = CallEvent.CallJoinBeginEntry(now, CallEventData.CallJoinData(peerMetaData))

                client.consumerStream.push(event, now)
            } catch (e: Exception) {
                client.errorListener.onError(e)
            }
        }
    }

    protected class DoInitErrorCallback(
        private val callback: ((ErrorDetails) -> Unit)?
    ) {
        /**
         * The callback is posted to the main scope, so this returns before the callback runs.
         */
        operator fun invoke(dyteError: ErrorDetails) {
            callback?.let {
                MainScope().launch {
                    it(dyteError)
                }
            }
        }
    }

    protected class InitErrorHandler(
        private val callback: ((ErrorDetails) -> Unit)?,
        private val error: Pair<Exception, ErrorDetails>
    ) {
        suspend operator fun invoke() {
            callback?.invoke(error.second)
        }
    }

    protected class DoInitFailureNotifier(
        private val callback: ((ErrorDetails) -> Unit)?
    ) {
        suspend operator fun invoke() {
            callback?.invoke(ErrorDetails(ErrorCode2.Meeting_Init_Failed))
        }
    }

    /**
     * A timeout reports the same Meeting_Init_Failed code as a general failure, so the callback
     * cannot tell them apart.
     */
    protected class DoInitTimeoutNotifier(
        private val callback: ((ErrorDetails) -> Unit)?
    ) {
        suspend operator fun invoke() {
            callback?.invoke(ErrorDetails(ErrorCode2.Meeting_Init_Failed))
        }
    }

    protected class ConnectionStateListener(
        private val controller: Controller
    ) : RoomStateListener {
        class StateUpdater(
            private val controller: Controller,
            private val newState: ConnectionState
        ) {
            suspend operator fun invoke() {
                controller.connectionState.emit(newState)
            }
        }

        /**
         * Each change gets its own coroutine on the controller scope, so a suspending emit never
         * blocks the socket callback.
         */
        override fun onStateChanged(newState: ConnectionState) {
            controller.scope.launch {
                StateUpdater(controller, newState)()
            }
        }
    }

    protected class ParticipantInfoApplier(
        private val controller: Controller
    ) {
        operator fun invoke(listener: EventEmitter<*>) {
            listener.removeMainThreadListener(controller.roomSession().localUser)
        }
    }

    protected class DoInitCompletion(
        private val callback: (() -> Unit)?
    ) {
        suspend operator fun invoke() {
            callback?.invoke()
        }
    }

    protected class DoInitUnknownErrorNotifier(
        private val callback: ((ErrorDetails) -> Unit)?
    ) {
        suspend operator fun invoke() {
            callback?.invoke(ErrorDetails(ErrorCode2.Unknown_Error))
        }
    }

    protected class InitInvalidTokenNotifier(
        private val callback: ((ErrorDetails) -> Unit)?
    ) {
        suspend operator fun invoke() {
            callback?.invoke(ErrorDetails(ErrorCode2.Invalid_Auth_Token))
        }
    }

    protected class InitInvalidBaseUrlNotifier(
        private val callback: ((ErrorDetails) -> Unit)?
    ) {
        suspend operator fun invoke() {
            callback?.invoke(ErrorDetails(ErrorCode2.Invalid_Base_Url))
        }
    }

    protected class InitExceptionNotifier(
        private val callback: ((ErrorDetails) -> Unit)?,
        private val error: Pair<Exception, ErrorDetails>
    ) {
        suspend operator fun invoke() {
            callback?.invoke(error.second)
        }
    }

    protected class InitMeetingFailedNotifier(
        private val callback: ((ErrorDetails) -> Unit)?
    ) {
        suspend operator fun invoke() {
            callback?.invoke(ErrorDetails(ErrorCode2.Meeting_Init_Failed))
        }
    }

    protected class InitUnknownErrorNotifier(
        private val callback: ((ErrorDetails) -> Unit)?
    ) {
        suspend operator fun invoke() {
            callback?.invoke(ErrorDetails(ErrorCode2.Unknown_Error))
        }
    }

    protected class InitVideoAudioMeetingContinuation(
        private val controller: Controller,
        private val participantInfo: ParticipantInfo
    ) {
        /**
         * The plugin set is rebuilt here and installed on the controller, replacing any earlier
         * one.
         */
        suspend operator fun invoke() {
            val useService = controller.useSocketService
            val pluginFactory = BeldaTec(
                controller.meetingInfo().baseUrl(),
                controller.meetingInfo().roomId(),
                controller.meetingInfo().authToken(),
                participantInfo.preset.permissions.plugins,
                controller.apiClient(),
                controller.socketController(),
                controller.mediaController(),
                controller.mediaController().state,
                controller.sessionContext,
                controller.pluginEventEmitter,
                controller.participantController(),
                controller.metadataProvider(),
                controller.chatController(),
                controller.roomSession().localUser,
                controller.pluginStore
            )

            val configProvider = controller.featureFlags()
            // The socket-service path always uses the fixed server name; otherwise the name comes
            // from a feature flag.
            val socketServer = if (useService) "socket-service" else {
                (configProvider as FlagsmithService).getValue("plugin_socket_server")
            }
            // featureFlags() must return a FlagsmithService, or this cast throws.
            val pluginsVersion = (configProvider as FlagsmithService).getValue("v1_plugins")

            controller.plugins = pluginFactory.create(socketServer, pluginsVersion)
            // The controller must be read from the plugins just created, so this has to follow the
            // assignment above.
            controller.pluginsController = controller.plugins.controller
            // State is copied from the previous handler before that reference is overwritten;
            // swapping these two lines would make the handler copy from itself.
            controller.pluginsHandler().copyFrom(controller.previousPluginsHandler)
            controller.previousPluginsHandler = controller.pluginsHandler()
        }
    }
}
