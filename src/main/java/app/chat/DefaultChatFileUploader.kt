/*
 * Uploads a chat file in two steps. First it asks the presigned-URL service for a put location and
 * a get location for the file name and room UUID. Then it PUTs the file bytes to the put location.
 * Only an HTTP 200 counts as success, and the result carries the get location. A null room UUID,
 * an unusable URL pair or any other status yields UploadFailed with a message. cancelUpload
 * replaces the stored room UUID that later uploads use.
 */
package app.chat

import app.core.Result
import app.http.PresignedUrlApiService
import app.chat.FileUploader.UploadResult
import app.media3.PlatformFile
import app.observability.DyteLogger
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode

internal class DefaultChatFileUploader(
    private var roomUuid: String?,
    private val chatApi: PresignedUrlApiService
): FileUploader {

    /**
     * The client is built on the first upload and configured by DefaultHttpClientConfig.
     */
    private val httpClient by lazy {
        HttpClient(DefaultHttpClientConfig)
    }

    data class FilePresignedUrls(
        val putLocation: String,
        val getLocation: String
    )

    override suspend fun uploadFile(file: PlatformFile): UploadResult {
        val roomUUID = roomUuid ?: return UploadResult.UploadFailed(
            "roomUUID is null"
        )
        val presignUrls = when (val result = getPresignedUrls(file.name, roomUUID)) {
            is Result.Success -> result.value
            is Result.Failure -> {
                DyteLogger.error("ChatFileUploader::uploadFile::received invalid presigned urls", null)
                return UploadResult.UploadFailed(
                    "Failed to upload file"
                )
            }
        }
        val response = httpClient.put(presignUrls.putLocation) {
            val mimeType = file.mimeType
            // Content-Type is sent only when the file reports a non-blank MIME type.
            if (!mimeType.isNullOrBlank()) {
                header(HttpHeaders.ContentType, mimeType)
            }

            setBody(file.content)
        }
        val statusCode = response.status.value
        /**
         * Any status other than 200, including other 2xx codes such as 204, is treated as failure.
         */
        if (statusCode != HttpStatusCode.OK.value) {
            return UploadResult.UploadFailed(
                "Failed to upload file, status code: ${response.status.value}"
            )
        }
        return UploadResult.Uploaded(getLocation = presignUrls.getLocation)
    }

    override fun cancelUpload(uuid: String) {
        roomUuid = uuid
    }

    private suspend fun getPresignedUrls(
        fileName: String,
        roomUUID: String,
    ): Result<FilePresignedUrls, String> {
        if (roomUUID.isBlank()) {
            return Result.Failure("roomUUID is blank")
        }

        val response = chatApi.fetchPresignedUrl(fileName, roomUUID)
        val putLocation = response?.data?.putLocation
        val getLocation = response?.data?.getLocation
        // Both locations must be non-null and non-blank. A null response or a null data block also
        // falls into the failure branch.
        return if (!putLocation.isNullOrBlank() && !getLocation.isNullOrBlank()) {
            Result.Success(
                FilePresignedUrls(
                    putLocation = putLocation,
                    getLocation = getLocation
                )
            )
        } else {
            Result.Failure("invalid presignedUrls")
        }
    }
}
