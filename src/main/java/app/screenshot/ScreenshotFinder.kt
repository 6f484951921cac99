/*
 * Queries a media content URI for image rows whose path, name or folder mentions "screenshot" in
 * any letter case. It also holds the observer and callback that a plugin attaches to it. Each
 * query method reads the cursor row by row and returns a new list of matches, which is empty when
 * the query yields no cursor.
 */
package app.screenshot

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

class ScreenshotFinder(
    val context: Context,
    val callback: (String) -> Unit
) {
    var observer: MediaContentObserver? = null

    /**
     * Returns full file paths from the DATA column whose text contains "screenshot" in any case;
     * for example, "/Pictures/Screenshots/a.png" matches.
     */
    fun queryDataPaths(uri: Uri): ArrayList<String> {
        val result = ArrayList<String>()
        val projection = arrayOf<String>(MediaStore.Images.Media.DATA)
        // The use block closes the cursor after the loop, and a null cursor skips the block and
        // leaves the list empty.
        context.getContentResolver()
            .query(uri, projection, null, null, null)?.use { cursor ->
                val columnIndexOrThrow = cursor!!.getColumnIndex(MediaStore.Images.Media.DATA)
                while (cursor.moveToNext()) {
                    val string = cursor.getString(columnIndexOrThrow)
                    if (string.contains("screenshot", true)) {
                        result.add(string)
                    }
                }
            }
        return result
    }

    /**
     * Returns display names rather than paths, so a file "a.png" stored under the relative path
     * "Pictures/Screenshots/" is added as "a.png".
     */
    fun queryDisplayNames(uri: Uri): ArrayList<String> {
        val result = ArrayList<String>()
        val projection = arrayOf<String>(
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.RELATIVE_PATH
        )
        context.getContentResolver()
            .query(uri, projection, null, null, null)?.use { cursor ->
                val relativePath =
                    cursor!!.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH)
                val displayName =
                    cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                while (cursor.moveToNext()) {
                    val name = cursor.getString(displayName)
                    val path = cursor.getString(relativePath)

                    // A match in either the file name or its relative folder counts
                    if (name.contains("screenshot", true) or path.contains("screenshot", true)) {
                        result.add(name)
                    }
                }
            }
        return result
    }
}
