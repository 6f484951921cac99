/*
 * Builds the plugin controller for a room by fetching every available plugin, wrapping the
 * selected ones as PluginSession objects, and handing them to one of two controllers chosen by the
 * named socket transport. Each call creates one single-threaded coroutine scope that the chosen
 * controller uses, and every built plugin gets a scope of its own. The RoomJoinListener goes into
 * the controller first and is dispatched on the internal emitter only afterwards. The returned
 * PluginCleaner pairs the controller with the shared scope.
 */
package beldatec

import app.http.PluginsApi
import app.media3.SessionContext
import app.permissions2.PluginPermissions
import app.plugins.PluginModel
import app.realtime.EventParserImpl
import app.realtime.RoomNodeSocketService
import app.chat.BaseChatController
import app.events2.ControllerListener
import app.events2.EventEmitter
import app.feature.PluginCleaner
import app.feature.PluginSession
import app.controllers.EventSink
import io.evbenor.core.network.models.PluginConfig
import io.evbenor.core.network.models.PluginDataResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.serialization.json.Json
import participants.LocalPeer
import participants.DyteRoomParticipants
import plugin.DefaultPluginsSocketHandler
import plugin.SocketServicePluginsController
import socketservice.IxtarixSocketService
import roomnode.RoomNodePluginsController
import java.util.ArrayList
import app.plugins.RoomJoinListener

/**
 * The two socket dependencies and pluginStore are nullable because each call uses only one
 * transport: create requires socketServer for the socket-service path, and pluginEvents plus
 * pluginStore for the other.
 */
internal class DyteBeldaTec(
    private val appId: String,
    private val appName: String,
    private val organizationId: String,
    private val selfPluginsPermissions: PluginPermissions,
    private val pluginEvents: RoomNodeSocketService?,
    private val socketServer: IxtarixSocketService?,
    private val pluginsFetcher: PluginsApi,
    private val dyteBaseUrl: String,
    private val webViewProvider: SessionContext,
    private val internalEventsEmitter:  EventEmitter<ControllerListener>,
    private val pluginStore: EventParserImpl?,
    private val pluginEventsSink: BaseChatController,
    private val meetingApi: DyteRoomParticipants,
    private val dyteSelfParticipant : LocalPeer,
    private val flutterNotifier: EventSink

) {
    suspend fun create(pluginSocketServer: String, pluginList: String): PluginCleaner {
        val json = Json(builderAction = JsonConfigurator)
        // This dedicated thread backs all controller work; it is closed below only if setup fails,
        // and otherwise stays alive with the scope passed to PluginCleaner.
        val roomPluginContext = newSingleThreadContext("DytePlugins")
        val roomPluginScope = CoroutineScope(roomPluginContext)
        try {
        // pluginList is comma-separated and duplicates collapse, so "a,b,a" gives {a, b}, while an
        // empty string gives a set holding the single empty string.
        val idList = pluginList.split(",").toSet()
        val data = pluginsFetcher.getPlugins()
        val plugins = data.data.plugins

        // Permissions here come from the local peer, while the controllers below receive the
        // constructor's selfPluginsPermissions.
        val buildContext = PluginBuildContext(
            pluginsApi = pluginsFetcher,
            dyteBaseUrl = dyteBaseUrl,
            webViewProvider = webViewProvider,
            selfPluginsPermissions = dyteSelfParticipant.permissions.plugins,
        )

        // One listener instance is shared: the controller receives it at construction and the
        // emitter gets it afterwards, so listeners see it only once the controller exists.
        val pController = RoomJoinListener()
        // Any value other than exactly "socket-service" selects the room-node path.
        if (pluginSocketServer == "socket-service") {
            // requireNotNull throws IllegalArgumentException when socketServer is null; the catch
            // below then closes the thread before rethrowing.
            val socketHandler = DefaultPluginsSocketHandler(requireNotNull(socketServer), json)
            val builtPlugins = buildPlugins(
                plugins.filterNotTo(ArrayList()) { it.id in idList },
                buildContext, pluginSocketServer,
            )

            val customJsClientPlugins =
                SocketServicePluginsController(
                    appId = appId,
                    appName = appName,
                    organizationId = organizationId,
                    socketService= socketHandler,
                    pluginStore=pluginEventsSink,
                    meetingApi = meetingApi,
                    clientOptions = dyteSelfParticipant,
                    scope = roomPluginScope,
                    selfPluginsPermissions = selfPluginsPermissions,
                    pController = pController,
                    flutterNotifier = flutterNotifier,
                    builtPlugins= builtPlugins
                )
            internalEventsEmitter.dispatch(pController)
            return PluginCleaner(customJsClientPlugins, roomPluginScope)

        } else {
            val builtPlugins = buildPlugins(
                buildContext =buildContext,
                pluginSocketServer = pluginSocketServer,
                plugins = plugins.filterTo(ArrayList()) { it.id in idList },
            )
            // This path needs both pluginEvents and pluginStore, and a null in either fails the
            // same way as the socket-service check.
            val customRTCPlugins =
                RoomNodePluginsController(
                    json = json,
                    socketService=requireNotNull(pluginEvents),
                    pluginStore=requireNotNull(pluginStore),
                    selfInfo = dyteSelfParticipant.toMap(),
                    scope = roomPluginScope,
                    selfPluginsPermissions = selfPluginsPermissions,
                    pController = pController,
                    builtPlugins= builtPlugins,
                    flutterNotifier=flutterNotifier

                )
            internalEventsEmitter.dispatch(pController)
            return PluginCleaner(customRTCPlugins, roomPluginScope)
        }
        } catch (e: Throwable) {
            // Closing the context on any failure, including a failed getPlugins call, ends the
            // DytePlugins thread before the exception is rethrown unchanged.
            roomPluginContext.close()
            throw e
        }

    }

    companion object {
        private data class PluginBuildContext(
            val pluginsApi: PluginsApi,
            val dyteBaseUrl: String,
            val webViewProvider: SessionContext,
            val selfPluginsPermissions: PluginPermissions,
        )


        /**
         * Turns each plugin response into a PluginSession in input order; an empty list gives an
         * empty result.
         */
        private fun buildPlugins(
            plugins: ArrayList<PluginDataResponse>,
            buildContext: PluginBuildContext,
            pluginSocketServer: String
        ): ArrayList<PluginSession> {

            val builtPlugins = ArrayList<PluginSession>()
            for (plugin in plugins) {
                val id = plugin.id
                val name = plugin.name
                val description = plugin.description
                val picture = plugin.picture
                val isPrivate = plugin.private
                val staggered = plugin.staggered
                val url = plugin.baseURL
                val pluginData = PluginModel(
                    id,
                    url,
                    buildContext.dyteBaseUrl,
                    buildContext.pluginsApi,
                    pluginSocketServer
                )

                // A plugin with no entry in the permission config falls back to FULL_ACCESS.
                val permission = buildContext.selfPluginsPermissions.config[id] ?: PluginConfig(
                    accessControl = "FULL_ACCESS"
                )

                // Each plugin gets its own new thread, so N plugins add N threads beyond the
                // DytePlugins one.
                val scope = CoroutineScope(newSingleThreadContext("DytePluginScope"))
                val pluginWrapper = PluginSession(
                    id,
                    name,
                    description,
                    picture,
                    isPrivate,
                    staggered,
                    url,
                    scope,
                    buildContext.webViewProvider,
                    pluginData,
                    permission,
                )

                builtPlugins.add(pluginWrapper)

            }

            return builtPlugins
        }
    }
}

/** The name the session's Controller builds it under. */
internal typealias BeldaTec = DyteBeldaTec
