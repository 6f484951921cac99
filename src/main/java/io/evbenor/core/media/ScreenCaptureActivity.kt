/*
 * Shows the system screen-capture consent on creation and finishes after one result. Approval
 * starts ScreenCaptureService with a START intent, and denial invokes resultCallback with null.
 */
package io.evbenor.core.media

import android.app.Activity
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle

internal class ScreenCaptureActivity : Activity() {
  private val projectionManagerLazy = lazy {
    getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
  }

  @Deprecated("Deprecated in Java")
  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
  ) {
    // Matches the request code 100 used in onCreate; any other code goes to the default handling.
    if (requestCode == 100) {
      if (resultCode == Activity.RESULT_OK) {
        // Start the foreground capture service with the projection data
        val intent = Intent(this, ScreenCaptureService::class.java).apply {
          putExtra("ACTION", "START")
          putExtra("RESULT_CODE", resultCode)
          putExtra("DATA", requireNotNull(data))
        }
        startForegroundService(intent)
      } else {
        resultCallback?.invoke(null)
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data)
    }
    // This runs for every result, so each launch shows exactly one consent prompt.
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Initialize projection manager and request screen capture permission
    startActivityForResult(projectionManagerLazy.value.createScreenCaptureIntent(), 100)
  }

  override fun onDestroy() {
    // The callback is held statically, so it is cleared here and has to be set again before the
    // next launch.
    resultCallback = null
    super.onDestroy()
  }

  companion object {
    // Callback to handle result
    var resultCallback: ((Intent?) -> Unit)? = null
  }
}
