/*
 * Reacts to socket messages about the local peer by dispatching on the numeric event code and
 * ignoring unknown codes. A KICK launches SelfKickedCoroutine and a KICK_ALL launches
 * MeetingEndedCoroutine, both on the hub's scope. For a user-preset update, the extra bytes are
 * decoded first. Each entry aimed at the local user then replaces the peer's chat permissions with
 * the public chat values from its patch and emits a permissions update event.
 */
package app.controllers

import kotlinx.coroutines.launch
import app.observability.SdkLogger
import app.permissions2.ChatPermissions
import app.permissions.UpdatePeersPresetResponse
import socketservice.HiveEvent
import socketservice.MessageListener
import socketservice.PresetEvent

internal class SelfSocketListener(
    private val controller: ListenerHub
) : MessageListener {
    override fun onMessage(event: Int, peerID: String?, extra: ByteArray?) {
        val self = controller.localPeer
        if (event == HiveEvent.KICK.code) {
            SdkLogger.logInfo(
                "SelfController::handleSocketServiceEvent::self kicked",
                mapOf("id" to self.id)
            )
            controller.scope.launch(block = SelfKickedCoroutine(controller))
        } else if (event == HiveEvent.KICK_ALL.code) {
            SdkLogger.logInfo("SelfController::handleSocketServiceEvent::" + "KICK ALL,meeting ended")
            controller.scope.launch(block = MeetingEndedCoroutine(controller))
        } else if (event == PresetEvent.UPDATE_USER_PRESET.code) {
            SdkLogger.logInfo("SelfController::handleSocketServiceEvent::preset updated")

            if (extra != null) {
                // extra holds an encoded UpdatePeersPresetResponse, which is decoded with its
                // protobuf ADAPTER.
                val data = UpdatePeersPresetResponse.ADAPTER.decode(extra)
                val updates = data.update_peers_presets
                for (presetUpdate in updates) {
                    // Entries are matched by comparing user_ids directly with the local userId. If
                    // several entries match, each is applied in turn and the last one wins.
                    if (presetUpdate.user_ids == self.userId) {
                        SdkLogger.logInfo("SelfController::handleSocketServiceEvent::" + "preset update for self")
                        val patch = presetUpdate.patch
                        if (patch != null) {
                            SdkLogger.logInfo("SelfController::handleSocketServiceEvent::chat patch:: ${patch}")
                            val publicPermission = patch.chat?.public_
                            if (publicPermission != null) {
                                // Missing can_send, text or files flags default to false, so an
                                // incomplete patch denies those actions rather than keeping the
                                // old values.
                                val chatPermissions = ChatPermissions(publicPermission.can_send ?: false, publicPermission.text ?: false, publicPermission.files ?: false)
                                val permissions = self.permissions.copy(chat = chatPermissions)
                                try {
                                    // permissionsState is carried over by hand after copy. If the
                                    // source value is unset, the new object stays unset too.
                                    permissions.permissionsState = self.permissions.permissionsState
                                } catch (e: Exception) {
                                    // permissionsState is not part of copy
                                }
                                self.permissions = permissions
                                // The event is emitted only after the new permissions are stored
                                // on the peer, so listeners read the updated chat settings.
                                controller.emitEvent(PermissionsUpdateCallback(controller))
                            } else {
                                SdkLogger.logInfo("SelfController::handleSocketServiceEvent::" + "something is null for public chat patch")
                            }
                        } else {
                            SdkLogger.logInfo("SelfController::handleSocketServiceEvent::" + "null patch update for self")
                        }
                    }
                }
            } else {
                SdkLogger.logInfo("SelfController::handleSocketServiceEvent::" + "null payload for preset update")
            }

        }
    }
}
