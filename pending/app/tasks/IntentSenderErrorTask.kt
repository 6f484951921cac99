/*
 * Reports a failed IntentSender launch to the registry for requestCode with result code 0
 * (Activity.RESULT_CANCELED). The intent carries the intent-sender-request action and the
 * SendIntentException as an extra.
 */
package app.tasks

import android.content.Intent
import android.content.IntentSender

class IntentSenderErrorTask(val registry: g.e_2, val requestCode: Int, val e: IntentSender.SendIntentException) : Runnable {
    override fun run() {
        registry.a(
            requestCode, 0,
            Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", e)
        )
    }
}
