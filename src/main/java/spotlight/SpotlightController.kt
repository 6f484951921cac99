/*
 * Holds the shared spotlight logic: subclasses supply the transport for listening and sending,
 * while this class checks the local peer's canSpotLight permission before sending, catches and
 * logs failures, and keeps the current spotlighted tab in activeTab. Incoming spotlight JSON goes
 * through handleAssertion, which parses and validates it and then publishes it to activeTab. An
 * outgoing spotlight sets activeTab only after the broadcast call returns without throwing.
 */
package spotlight

import app.controllers.Controller
import app.observability.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import participants.TabType
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal abstract class SpotlightController(
  internal val meeting: Controller,
  protected val scope: CoroutineScope
) {
  abstract fun startListening()
  abstract suspend fun broadcastActiveTab(id: String, tabType: TabType)
  abstract suspend fun sendActiveTabToPeer(peerId: String, id: String, tabType: TabType)

  /**
   * Null until the first spotlight is sent or received, and after that holds the latest one,
   * whether it came from the local peer or a remote one.
   */
  internal val activeTab = MutableStateFlow<ActiveTab?>(null)


  val logger = AppLogger

  /**
   * Read from the room config on each call, so a permission change takes effect at the next check.
   */
  internal fun canSpotlight() = meeting.getRoomConfig().localPeer.permissions.miscellaneous.canSpotLight
  internal fun getSelfPeer() = meeting.getRoomConfig().localPeer

  internal fun handleAssertion(assertion: JsonObject) {
    try {
      // A missing userId only logs a warning and the assertion is still applied. A missing or
      // malformed currentTab field throws, the catch below logs it, and activeTab stays unchanged.
      val userId = assertion["userId"]?.jsonPrimitive?.contentOrNull ?: run {
        logger.logWarn(
          "SpotlightController::handle spotlight assertion::userId not found",
          null
        )
        ""
      }

      val currentTabObject = checkNotNull(assertion["currentTab"]) {
        "key currentTab not found"
      }.jsonObject
      val id = checkNotNull(currentTabObject["id"]?.jsonPrimitive?.contentOrNull) {
        "key id not found in currentTab object"
      }
      val type = checkNotNull(currentTabObject["type"]?.jsonPrimitive?.contentOrNull) {
        "key type not found in currentTab object"
      }
      // Unknown types map to null so the check below rejects them; for example "video" throws and
      // the catch logs it.
      val tabType = when (type) {
        "screenshare" -> TabType.SCREENSHARE
        "plugin" -> TabType.PLUGIN
        else -> null
      }
      check(tabType != null) { "invalid active tab type $type" }

      val activeTab = ActiveTab(
        id = id,
        tabType = tabType,
        userId = userId
      )
      logger.logInfo(
        message = "Spotlight::assertion received",
        data = mapOf("spotlight" to activeTab.toString())
      )

      this.activeTab.value = activeTab
    } catch (e: Exception) {
      logger.logWarn(
        message = "SpotlightController::handle spotlight assertion failed::${e.message}",
        data = mapOf("assertion" to assertion.toString())
      )
    }
  }

  /**
   * Without permission this logs an error and sends nothing. Failures are logged and not rethrown,
   * so callers cannot tell success from failure.
   */
  internal suspend fun spotlightActiveTab(id: String, type: TabType) {
    if (!canSpotlight()) {
      logger.logError(
        message = "Spotlight::spotlightActiveTab::user not authorised",
        data = null
      )
      return
    }

    try {
      // Sent first, so activeTab is updated only when the broadcast did not throw.
      broadcastActiveTab(id, type)
      // Kept as the owner's tab, which it sends on to peers who join later.
      activeTab.value = ActiveTab(id, type, getSelfPeer().userId)
    } catch (e: Exception) {
      logger.logError(
        message = "Spotlight::spotlightActiveTab::failed ${e.message}",
        data = null
      )
    }
  }

  /**
   * Unlike spotlightActiveTab, this leaves activeTab unchanged, because it only re-sends a tab
   * that is already stored.
   */
  internal suspend fun spotlightActiveTabToPeer(peerId: String, id: String, type: TabType) {
    if (!canSpotlight()) {
      logger.logError(
        message = "Spotlight::spotlightActiveTabToPeer::user not authorised",
        data = null
      )
      return
    }

    try {
      sendActiveTabToPeer(peerId, id, type)
    } catch (e: Exception) {
      logger.logError(
        message = "Spotlight::spotlightActiveTabToPeer::failed ${e.message}",
        data = null
      )
    }
  }
}
