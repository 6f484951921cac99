/*
 * Turns the session's REST endpoints into typed suspend calls. Each public method builds its
 * request through the private call helper, which joins the trimmed base URL with a path and sets
 * the HTTP method, and then reads the reply as a network model. Participant, session and recording
 * replies are mapped into the app's own info types, with defaults for absent fields. Plugins, IP
 * details and logs serve the PluginsApi and LogsApi contracts.
 */
package app.http

import app.controllers.MeetingInfo
import app.observability.LogsApi
import app.observability.PostDyteLogs
import app.permissions2.MeetingSessionInfo
import app.permissions2.ParticipantInfo
import app.permissions2.RecordingInfo
import app.permissions2.PresetInfo
import app.permissions2.from
import io.evbenor.core.network.models.ActiveLiveStreamResponse
import io.evbenor.core.network.models.IceServersWrapper
import io.evbenor.core.network.models.IpDetailsResponsePayload
import io.evbenor.core.network.models.MeetingSessionDataWrapper
import io.evbenor.core.network.models.MultiplePluginResponse
import io.evbenor.core.network.models.PluginAuthResponse
import io.evbenor.core.network.models.PluginAuthorizationModel
import io.evbenor.core.network.models.RecordingResponseWrapper
import io.evbenor.core.network.models.RecordingResponseWrapperV2
import io.evbenor.core.network.models.StartLiveStreamResponse
import io.evbenor.core.network.models.StartRecordingModel
import io.evbenor.core.network.models.StopLiveStreamResponse
import io.evbenor.core.network.models.StopRecordingModelV2
import io.evbenor.core.network.models.UserDataWrapper
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import java.util.UUID

/**
 * The REST client of one session: every call goes to the meeting's base URL with the peer's token
 * as bearer. A reply that is not a success throws [ApiException] with its status and body.
 */
class SessionCredentials(private val meetingInfo: MeetingInfo) : PluginsApi, LogsApi {
    /**
     * Read from meetingInfo on each access rather than copied at construction.
     */
    val token: String get() = meetingInfo.authToken
    /**
     * Random per instance and fixed for that instance's lifetime.
     */
    val tracingId: String = UUID.randomUUID().toString()
    /**
     * Trailing slashes are dropped because every path passed to call starts with '/'; without
     * this, a base ending in '/' would give a double slash.
     */
    private val baseUrl = meetingInfo.baseUrl.trimEnd('/')

    val client = HttpClient {
        install(Logging, LoggingConfig)
        install(ContentNegotiation, JsonContentNegotiation)
        install(HttpTimeout, TimeoutConfig)
        // The default-request setup is handed this instance, so it can draw on this session's
        // fields.
        install(DefaultRequest, DefaultRequestConfig(this@SessionCredentials))
    }

    /**
     * The block runs after the method is set, so callers use it to add a body on top of the method
     * and URL.
     */
    private suspend fun call(method: HttpMethod, path: String, block: HttpRequestBuilder.() -> Unit = {}): HttpResponse {
        val response = client.request("$baseUrl$path") {
            this.method = method
            block()
        }
        // The status is checked before any body is decoded, so callers only ever decode successful
        // replies; the error body's text goes into the exception.
        if (!response.status.isSuccess()) throw ApiException(response.status.value, response.bodyAsText())
        return response
    }

    suspend fun fetchParticipantInfo(): ParticipantInfo {
        val wrapper = call(HttpMethod.Get, "/v2/internals/participant-details").body<UserDataWrapper>()
        // When data is absent, the wrapper's error code and message are used, falling back to 500
        // and a fixed message.
        val data = wrapper.data ?: throw ApiException(wrapper.error?.code ?: 500, wrapper.error?.message ?: "No participant data")
        val participant = data.participant
        return ParticipantInfo(
            participant.id, participant.name ?: "", participant.picture, participant.clientSpecificId,
            participant.organizationId, PresetInfo.from(data.preset)
        )
    }

    suspend fun fetchMeetingSessionInfo(): MeetingSessionInfo {
        val data = call(HttpMethod.Get, "/v2/internals/meeting-session").body<MeetingSessionDataWrapper>().data
        // A missing title or room-node link becomes an empty string, and a missing hive flag means
        // false.
        return MeetingSessionInfo(data.title ?: "", data.roomNodeLink ?: "", data.useHive ?: false)
    }

    suspend fun fetchIceServers(): IceServersWrapper = call(HttpMethod.Get, "/v2/internals/ice-servers").body()

    override suspend fun getPlugins(): MultiplePluginResponse = call(HttpMethod.Get, "/v2/plugins/user").body()

    override suspend fun authenticate(pluginId: String): PluginAuthResponse =
        call(HttpMethod.Post, "/v2/plugins/$pluginId/authorize") {
            // A null meeting or peer id is sent as an empty string rather than omitted.
            setBody(PluginAuthorizationModel(meetingInfo.meetingId ?: "", meetingInfo.peerId ?: ""))
        }.body()

    /**
     * Any exception becomes null, including the ApiException thrown by call and any decoding
     * error, matching PluginsApi's rule that a failed lookup gives null.
     */
    override suspend fun getIpDetails(): IpDetailsResponsePayload? = try {
        call(HttpMethod.Get, "/v2/internals/ip-details").body()
    } catch (e: Exception) {
        null
    }

    suspend fun startRecording(): RecordingInfo {
        val reply = call(HttpMethod.Post, "/v2/recordings") {
            setBody(StartRecordingModel(meetingInfo.meetingId ?: ""))
        }.body<RecordingResponseWrapper>()
        // Only the recording id is kept from the reply.
        return RecordingInfo(reply.data.recording.id)
    }

    suspend fun stopRecording(recordingInfo: RecordingInfo) {
        // The reply body is ignored; success is judged solely by the status check inside call.
        call(HttpMethod.Put, "/v2/recordings/${recordingInfo.id}") { setBody(StopRecordingModelV2("stop")) }
    }

    suspend fun fetchRecordingInfo(): RecordingInfo {
        val reply = call(HttpMethod.Get, "/v2/recordings/active?meeting_id=${meetingInfo.meetingId}").body<RecordingResponseWrapperV2>()
        return RecordingInfo(reply.data.id)
    }

    suspend fun startLiveStream(): StartLiveStreamResponse = call(HttpMethod.Post, "/v2/livestreams/start").body()

    suspend fun stopLiveStream(): StopLiveStreamResponse = call(HttpMethod.Post, "/v2/livestreams/stop").body()

    suspend fun fetchLiveStreamUrl(): String = call(HttpMethod.Get, "/v2/livestreams/active").body<ActiveLiveStreamResponse>().data.url

    override suspend fun sendLogs(logs: PostDyteLogs) {
        call(HttpMethod.Post, "/v2/internals/logs") { setBody(logs) }
    }
}
