/*
 * Requests an upload URL for a file in a room by posting JSON through the inherited client, and
 * returns the decoded response. The inherited client installs ApiContentNegotiation, which lets
 * setBody turn the request object into JSON and lets body read the reply.
 */
package app.http

import io.evbenor.core.network.models.PresignedUrlResponse
import io.ktor.client.call.body
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class PresignedUrlApiService(
    private val baseUrl: String
) : HttpClientHolder() {
    // Any failure of the request or of reading the response yields null.
    suspend fun fetchPresignedUrl(
        fileName: String,
        roomUUID: String
    ): PresignedUrlResponse? {
        // Joined as plain text, so a baseUrl that ends in a slash gives a double slash.
        val filePath = "$baseUrl/v1/meetings/genPreSignedUploadUrl"
        try {
            val response =
                client.preparePost(filePath) {
                    contentType(ContentType.Application.Json)
                    setBody(
                        PresignedUrlRequest2(
                            roomUUID,
                            filename = fileName
                        )
                    )
                }.execute()

            return response.body<PresignedUrlResponse?>()
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * The class-level SerialName only sets the serial type name; in the JSON body the keys are
     * "roomUUID" and "filename".
     */
    @Serializable
    @SerialName("io.evbenor.core.network.PresignedUrlApiService.PresignedUrlRequest2")
    data class PresignedUrlRequest2(
        @SerialName("roomUUID")
        val roomUuid: String,
        val filename: String?
    )
}
