/*
 * Uploads a platform file to get a location for a chat message, or cancels an upload by uuid.
 */
package app.chat

import app.media3.PlatformFile

internal interface FileUploader {
    sealed interface UploadResult {
        /**
         * The location string is handed unchanged to sendUploadedFile or sendUploadedImage.
         */
        data class Uploaded(val getLocation: String) : UploadResult
        data class UploadFailed(val reason: String) : UploadResult
    }

    suspend fun uploadFile(file: PlatformFile): UploadResult
    fun cancelUpload(uuid: String)
}
