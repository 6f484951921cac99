/*
 * Tracks plugin sessions in two maps keyed by plugin id: every session given at construction, and
 * the subset that is currently active. Construction registers with the room-join listener, then
 * starts and binds each session's coroutine, blocking until both finish. After the room is joined,
 * subclasses load the active plugins. Enabling or disabling runs the local feature call in the
 * session's own context; on success it updates the active map, notifies listeners and pushes the
 * new active list to the event sink. Clearing destroys all sessions and then detaches the room
 * listener.
 */
package app.plugins

import app.controllers.ControllerEvent
import app.controllers.EventSink
import app.core.Result
import db.PluginEventsListener
import app.events2.EventEmitter
import app.feature.PluginSession
import feature.bindPluginCoroutine
import feature.disablePluginLocally
import feature.enablePluginLocally
import feature.sendPluginMessage
import feature.startPluginCoroutine
import app.json.JsonConverter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import app.observability.AppLogger
import app.permissions2.PluginPermissions

abstract class PluginsController(
    private val scope: CoroutineScope,
    internal val selfPluginsPermissions: PluginPermissions,
    plugins3: RoomJoinListener,
    private val flutterNotifier: EventSink,
    plugins5: ArrayList<PluginSession>,
): EventEmitter<PluginEventsListener>(), PluginsApi, PluginHandler, RoomJoinedHandler {

    /**
     * The same object as plugins3, kept under this type so onCleared can detach it.
     */
    private val callbacks: RoomEventsListener = plugins3
    private val logger = AppLogger
    /**
     * allPlugins is filled only in init; activePlugins only changes after a successful local
     * enable or disable.
     */
    internal val allPlugins = mutableMapOf<String, PluginSession>()
    internal val activePlugins = mutableMapOf<String, PluginSession>()

    init {
        // The controller is set before the sessions start, so a join reported afterwards reaches
        // onRoomJoined.
        plugins3.controller = this
        plugins5.forEach { pluginSession ->
            allPlugins[pluginSession.pluginId] = pluginSession
            // Each runBlocking holds the constructing thread, so binding starts only after the
            // start call returns, session by session in list order. If two sessions share an id,
            // the later one replaces the earlier in the map, but both are still started and bound.
            runBlocking(pluginSession.scope.coroutineContext) { startPluginCoroutine(pluginSession, this@PluginsController) }
            runBlocking(pluginSession.scope.coroutineContext) { bindPluginCoroutine(pluginSession, this@PluginsController) }
        }
    }

    /**
     * Exceptions thrown here are caught and logged by onRoomJoined rather than propagated.
     */
    @Throws(Exception::class)
    abstract suspend fun loadActivePlugins()
    abstract suspend fun initPluginRemotely(pluginId: String): Result<Unit, Exception>
    abstract suspend fun updatePluginEnabled(pluginId: String, enabled: Boolean = true, force: Boolean = false): Result<Unit, Exception>

    /** Activation asked by a plugin session; [staggered] is passed on as force. */
    override suspend fun activate(pluginId: String, staggered: Boolean) = activatePlugin(pluginId, staggered)

    override suspend fun deactivate(pluginId: String) = deactivatePlugin(pluginId)

    /** Every session by id, active or not. */
    internal val plugins: Map<String, PluginSession> get() = allPlugins

    internal suspend fun enablePluginLocallyAndNotify(pluginId: String, customWidgetUrl: String) {
        // The lookup uses allPlugins, so an inactive session can be enabled; an unknown id returns
        // without any effect.
        val pluginSession = allPlugins[pluginId] ?: return
        val result = withContext(pluginSession.scope.coroutineContext) {
            enablePluginLocally(pluginSession, customWidgetUrl)
        }
        // A non-success result leaves both maps unchanged and sends no events.
        if (result is Result.Success) {
            activePlugins[pluginSession.pluginId] = pluginSession
            emitEvent { it.onPluginActivated(pluginSession) }
            // The list is taken after the map update, so it already includes the newly activated
            // plugin.
            flutterNotifier.onEvent(ControllerEvent.PeersUpdatedEvent(getActivePlugins()))
        }
    }

    internal suspend fun disablePluginLocallyAndNotify(pluginId: String) {
        // Only active sessions can be disabled; any other id is a no-op.
        val pluginSession = activePlugins[pluginId] ?: return
        val result = withContext(pluginSession.scope.coroutineContext) {
            disablePluginLocally(pluginSession)
        }
        if (result is Result.Success) {
            activePlugins.remove(pluginSession.pluginId)
            emitEvent { it.onPluginDeactivated(pluginSession) }
            flutterNotifier.onEvent(ControllerEvent.PeersUpdatedEvent(getActivePlugins()))
        }
    }

    fun getActivePlugins(): List<PluginSession> {
        return activePlugins.values.toList()
    }

    override suspend fun setPluginEnabled(pluginId: String, enabled: Boolean): Result<Unit, Exception> {
        return withContext(scope.coroutineContext) {
            // enabled is passed through while force keeps its default of false.
            updatePluginEnabled(pluginId, enabled)
        }
    }

    override suspend fun onFileRequest(pluginSession: PluginSession) {
        withContext(scope.coroutineContext) {
            fileRequestTask(pluginSession)
        }
    }

    override suspend fun initializePlugin(pluginId: String): Result<Unit, Exception> {
        return withContext(scope.coroutineContext) {
            initPluginRemotely(pluginId)
        }
    }

    override fun onRoomJoined() {
        // Loading runs in a launched coroutine, so the join callback returns right away.
        scope.launch {
            try {
                loadActivePlugins()
            } catch (ex: Exception) {
                logger.logException("DytePlugin::loadActivePlugins::failure", ex)
            }
        }
    }

    open suspend fun onCleared() {
        withContext(scope.coroutineContext) {
            // Sessions are destroyed before the listener is detached, so a join that arrives
            // during teardown can still trigger a load.
            clearPluginsTask()
        }
        callbacks.detach()
    }

    fun sendEventToPlugin(pluginId: String, data: JsonObject) {
        // An unknown or inactive id drops the message silently; otherwise sending is
        // fire-and-forget on the Main dispatcher inside the session's scope.
        val pluginSession = activePlugins[pluginId] ?: return
        val pluginMessage = PluginMessage(data)
        pluginSession.scope.launch(Dispatchers.Main) {
            sendPluginMessage(pluginSession, pluginMessage)
        }
    }

    fun sendCustomPluginEventToParent(
        pluginSession: PluginSession,
        data: JsonObject,
    ) {
        // Both a missing eventName key and a JSON null value log an error and return without
        // emitting an event.
        val eventName = data["eventName"] ?: run {
            logger.logError("DytePlugin::sendCustomPluginEventToParent::error Event name is null", null)
            return
        }
        val actualEventName = eventName.jsonPrimitive.contentOrNull
        if (actualEventName == null) {
            logger.logError("DytePlugin::sendCustomPluginEventToParent::error Event name is null", null)
            return
        }
        // A missing data key yields a null payload and the event is still emitted, so
        // {"eventName":"ping"} emits ("ping", null). A conversion failure returns from the whole
        // function, and nothing is emitted.
        val payload: Any? = data["data"]?.let {
            try {
                JsonConverter.toJavaValue(it)
            } catch (ex: Exception) {
                logger.logInfo("DytePlugin::sendCustomPluginEventToParent::error ${ex.message}")
                return
            }
        }
        emitEvent { it.onPluginCustomEvent(pluginSession, actualEventName, payload) }
    }
}
