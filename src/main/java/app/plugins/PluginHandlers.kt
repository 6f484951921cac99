package app.plugins

import app.core.Result
import app.feature.PluginSession

/** The remote side of a plugin controller: switching a plugin on or off for the room. */
interface PluginsApi {
    suspend fun setPluginEnabled(pluginId: String, enabled: Boolean): Result<Unit, Exception>

    suspend fun initializePlugin(pluginId: String): Result<Unit, Exception>
}

/** What a plugin session hands to its controller: its web view's messages, (de)activation and file requests. */
interface PluginHandler : PluginMessageHandler {
    suspend fun onFileRequest(pluginSession: PluginSession)
}

/** Handles a plugin session's messages and its activation (PluginSession.messageHandler). */
interface PluginMessageHandler {
    /** A message the plugin's web view posted. */
    suspend fun handleMessage(pluginId: String, message: PluginMessage)

    suspend fun activate(pluginId: String, staggered: Boolean): Result<Unit, Exception>

    suspend fun deactivate(pluginId: String): Result<Unit, Exception>
}

/** Handles the file requests of a plugin session's web view (PluginSession.fileHandler). */
interface PluginFileHandler {
    suspend fun handleFileRequest(pluginSession: PluginSession)
}

/** Told when the local peer has joined the room. */
interface RoomJoinedHandler {
    fun onRoomJoined()
}

/** The room's lifecycle as the plugins hear it. */
interface RoomEventsListener {
    fun onRoomInitStarted()
    fun onRoomInitCompleted()
    fun onRoomInitFailed()
    fun onRoomJoinStarted()
    fun onRoomJoinFailed()
    fun onRoomLeaveStarted()
    fun onRoomLeft()
    fun onRoomReconnected()

    /** Stops passing the events on. */
    fun detach()
}
