package app.http

import io.evbenor.core.network.models.IpDetailsResponsePayload
import io.evbenor.core.network.models.MultiplePluginResponse
import io.evbenor.core.network.models.PluginAuthResponse

/** The REST calls the plugins and the socket-service join make: the plugin list, a plugin's token, the IP details. */
interface PluginsApi {
    suspend fun getPlugins(): MultiplePluginResponse

    suspend fun authenticate(pluginId: String): PluginAuthResponse

    /** Null when the lookup fails. */
    suspend fun getIpDetails(): IpDetailsResponsePayload?
}
