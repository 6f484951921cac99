/*
 * Keeps one VideoView per participant id in each of two maps: createRequest fills sharedViewCache
 * with views set up with flag true, and buildRequest fills viewCache with flag false. start and
 * stop switch caching on or off and release every cached view. addListener and removeListener each
 * evict one participant from one map. Each release is posted as a coroutine on a fresh MainScope,
 * so it runs later on the main thread rather than inside the caller.
 */
package app.media3

import android.content.Context
import app.core.VideoView
import app.feature.MeetingParticipant
import app.observability.AppLogger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import participants.Participant

internal class VideoViewManager(private val utilsProvider: SessionContext) :
  ParticipantEventCallback {
  private var cacheEnabled = true
  private val viewCache = HashMap<String, VideoView>()
  private val sharedViewCache = HashMap<String, VideoView>()


  override fun createRequest(participant: Participant): VideoView {
    val currentVideoView = sharedViewCache
    // With caching on, a view already stored for this id is returned unchanged, so repeated calls
    // share one view.
    val videoView = if (cacheEnabled && currentVideoView.containsKey(participant.id)) {
      currentVideoView.getValue(participant.id)
    } else {
      val existingVideoView = currentVideoView[participant.id]
      // The activity from the holder is cast to Context; a failed cast throws ClassCastException
      // here.
      val newVideoView = VideoView(utilsProvider.video.appContext.activityHolder.activity as Context).apply {
        utilsProvider.let {
          setup(it.video, participant, true, it.layout)
        }
      }

      // With caching off, the new view is not stored, so only the caller holds it and destroyAll
      // never reaches it.
      if (cacheEnabled) {
        currentVideoView[participant.id] = newVideoView
        existingVideoView?.let { destroyVideoView(it) }
      }
      newVideoView
    }

    return videoView
  }

  override fun buildRequest(participant: Participant): VideoView {
    val currentVideoView = viewCache
    val videoView = if (cacheEnabled && currentVideoView.containsKey(participant.id)) {
      currentVideoView.getValue(participant.id)
    } else {
      val existingVideoView = currentVideoView[participant.id]
      val newVideoView = VideoView(utilsProvider.video.appContext.activityHolder.activity as Context).apply {
        utilsProvider.let {
          setup(it.video, participant, false, it.layout)
        }
      }

      if (cacheEnabled) {
        currentVideoView[participant.id] = newVideoView
        existingVideoView?.let { destroyVideoView(it) }
      }
      newVideoView
    }

    return videoView
  }

  override fun start() {
    AppLogger.instance.logInfo("video_utils::enableCache")
    cacheEnabled = true
    // Views built before the switch are released both when caching turns on and when it turns off.
    destroyAll()
  }

  override fun stop() {
    AppLogger.instance.logInfo("video_utils::disableCache")
    cacheEnabled = false
    destroyAll()
  }

  private fun destroyAll() {
    AppLogger.instance.logDebug("video_utils::destroyAll")
    viewCache.values.forEach {
      destroyVideoView(it)
    }
    // Clearing after release makes the next request build a new view instead of returning a
    // released one.
    viewCache.clear()

    sharedViewCache.values.forEach {
      destroyVideoView(it)
    }
    sharedViewCache.clear()
  }

  private fun destroyVideoView(videoView: VideoView) {
    try {
      // The catch covers only the launch call; release itself runs afterwards inside the
      // coroutine.
      MainScope().launch {
        videoView.release()
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Evicts only from viewCache, the map that buildRequest fills.
   */
  override fun addListener(participant: MeetingParticipant) {
    viewCache[participant.id]?.let {
      destroyVideoView(it)
    }
    viewCache.remove(participant.id)
  }

  /**
   * Evicts only from sharedViewCache, the map that createRequest fills.
   */
  override fun removeListener(participant: MeetingParticipant) {

    sharedViewCache[participant.id]?.let {
      destroyVideoView(it)
    }
    sharedViewCache.remove(participant.id)
  }
}
