package chat.files

import kotlinx.serialization.Serializable

/** The payload of a file message: the uploaded file's size in bytes, its name and its download link. */
@Serializable
data class UploadedFile(
    val size: Long,
    val name: String,
    val link: String,
)
