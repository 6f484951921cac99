/*
 * Runs one of several unrelated actions on o, chosen by the integer tag t, and casts o to the type
 * that branch expects. Branch 0 calls a static accessor with an activity and ignores two framework
 * exceptions, but only when their messages match exactly. Branch 4 dispatches a transport to its
 * callback unless the transport has been released. Branch 6 calls l() on messaging when auto-init
 * is enabled. Any t outside 0 to 8, including negative values, falls to the last branch, which
 * counts down a CountDownLatch.
 */
package app.tasks

import com.google.firebase.messaging.FirebaseMessaging

import app.tasks.j_2

import java.util.concurrent.CountDownLatch

import o.e1_2

import transport.ConsumerRegistry
import transport.ParticipantTransport

/**
 * o must have the type that the branch for t casts to, or run() fails with ClassCastException.
 */
class CallbackTask(val o: Any?, val t: Int) : Runnable {
    override fun run() {
        when (t) {
            0 -> {
                val activity = o as j_2
                try {
                    j_2.`access$onBackPressed$s1027565324`(activity)
                } catch (e: IllegalStateException) {
                    // The message is compared exactly, so any other wording or a null message is
                    // rethrown.
                    if (e.message == "Can not perform this action after onSaveInstanceState") {
                        // Ignore
                        return
                    }
                    // unknown, crash
                    throw e
                } catch (e: NullPointerException) {
                    // This check also needs an exact message match; any other NullPointerException
                    // is rethrown.
                    if (e.message == "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference") {
                        // Ignore
                        return
                    }
                    // unknown, crash
                    throw e
                }
            }
            1 -> {
                (o as e1_2).c(false)
            }
            2 -> {
                (o as o1.a_2).a(null)
            }
            3 -> {
                (o as p1.o_2).P = true
                (o as p1.o_2).C()
            }
            4 -> {
                val participantTransport = o as ParticipantTransport
                // A released transport is skipped, so its callback never receives it after
                // release.
                if (!participantTransport.released) {
                    val callback: ConsumerRegistry.Callback = participantTransport.callback
                    callback.dispatch(participantTransport)
                }
            }
            5 -> {
                androidx.work.impl.background.systemalarm.c_2.c(o as androidx.work.impl.background.systemalarm.c_2)
            }
            6 -> {
                val messaging = o as FirebaseMessaging
                FirebaseMessaging.m
                val autoInit = messaging.f
                // explicit setting wins, otherwise the app's data collection default
                val enabled = synchronized(autoInit) {
                    autoInit.a()
                    autoInit.d ?: messaging.a.k()
                }
                // l() runs outside the lock and only when the resolved flag is true.
                if (enabled) {
                    messaging.l()
                }
            }
            7 -> {
                (o as io.flutter.plugin.platform.p_2).e(false)
            }
            8 -> {
                (o as be.c_2).g()
            }
            else -> {
                (o as CountDownLatch).countDown()
            }
        }
    }
}
