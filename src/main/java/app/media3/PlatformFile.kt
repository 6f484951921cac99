/*
 * Holds a named file's bytes, size and optional MIME type; equals and hashCode compare the byte
 * array by its contents, so two separately loaded copies of the same file are equal and hash
 * alike.
 */
package app.media3

data class PlatformFile(
  val name: String,
  val content: ByteArray,
  val size: Long,
  val mimeType: String?
) {
  // Arrays are compared and hashed by content, not by reference.
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || javaClass != other.javaClass) return false

    other as PlatformFile

    if (name != other.name) return false
    if (!content.contentEquals(other.content)) return false
    if (size != other.size) return false
    if (mimeType != other.mimeType) return false

    return true
  }

  override fun hashCode(): Int {
    var result = name.hashCode()
    // Each field is folded in with the usual 31 multiplier; a null mimeType adds 0.
    result = 31 * result + content.contentHashCode()
    result = 31 * result + size.hashCode()
    result = 31 * result + (mimeType?.hashCode() ?: 0)
    return result
  }
}
