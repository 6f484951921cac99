/*
 * Abstract base that emits HiveController events and acts as both a MeetingClient and a
 * ControllerListener, keeping the coroutine scope it is given.
 */
package app.stage

import app.events2.ControllerListener
import app.events2.EventEmitter
import db.HiveController
import kotlinx.coroutines.CoroutineScope
import participants.LocalPeer

abstract class StageControllerBase(
    self: LocalPeer, val scope: CoroutineScope
) : EventEmitter<HiveController>(),
    MeetingClient,
    ControllerListener {
    /**
     * All eight stage status callbacks are final and empty, so subclasses cannot react to them.
     */
    final override fun onStageStatusA() {
    }

    final override fun onStageStatusB() {
    }

    final override fun onStageStatusC() {
    }

    final override fun onStageStatusD() {
    }

    final override fun onStageStatusE() {
    }

    final override fun onStageStatusF() {
    }

    final override fun onStageStatusG() {
    }

    final override fun onStageStatusH() {
    }
}
