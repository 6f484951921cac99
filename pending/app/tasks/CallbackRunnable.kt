/*
 * Runs one of several unrelated tasks, chosen by the integer type given with the payload in
 * entries. The constructor only stores the pair; run() casts entries to the class its branch
 * expects, so a payload that does not match its type fails with ClassCastException only when the
 * task runs. Types above 9 go to the else branch.
 */
package app.tasks

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.FirebaseMessaging
import app.tasks.r_2
import java.util.Arrays
import k1.l0_2
import s1.f_2
import t3.h_2

class CallbackRunnable(val entries: Any?, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> r_2.a(entries as r_2)
            1 -> {
                val collector = entries as l0_2
                val eventTime = collector.o0()
                collector.t0(eventTime, 1028, k1.x_2(eventTime, 0))
                collector.f.d()
            }
            2 -> {
                val renderer = entries as l1.r_2
                // Once k0 reaches 300000 the outer object's d1 flag is set and k0 drops back to 0,
                // so k0 has to climb to the threshold again before the next set.
                if (renderer.k0 >= 300000L) {
                    (renderer.s as l1.v.b_2).`this$0`.d1 = true
                    renderer.k0 = 0L
                }
            }
            3 -> {
                val queue = entries as f_2
                // The count l changes only while m is false and queue.a is held. Reaching exactly
                // zero calls queue.a(), while going below zero stores an IllegalStateException in
                // n. For example, l = 1 becomes 0 and calls a(), but l = 0 becomes -1 and records
                // the error.
                synchronized(queue.a) {
                    if (!queue.m) {
                        queue.l -= 1L
                        val remaining = queue.l
                        if (remaining <= 0L) {
                            if (remaining < 0L) {
                                val error = IllegalStateException()
                                synchronized(queue.a) {
                                    queue.n = error
                                }
                            } else {
                                queue.a()
                            }
                        }
                    }
                }
            }
            4 -> {
                val tracker = entries as h_2
                // The lock on tracker.l is taken before the lock on observed, and both are held
                // while every flag in observed.b is cleared.
                synchronized(tracker.l) {
                    tracker.g = false
                    val observed = tracker.i_2
                    synchronized(observed) {
                        Arrays.fill(observed.b, false)
                        observed.d = true
                    }
                }
            }
            5 -> androidx.work.impl.background.systemalarm.c_2.d(entries as androidx.work.impl.background.systemalarm.c_2)
            6 -> {
                val messaging = entries as FirebaseMessaging
                val context = messaging.c
                h9.w_2.a(context)
                h9.x_2.b(context, messaging.d, messaging.k())
                if (messaging.k()) {
                    messaging.h()
                }
            }
            7 -> {
                val controller = entries as v9.c_2
                // Runs queued work until the queue is empty or a pending state blocks it
                while (true) {
                    // f and l are read again on every pass, so a task that sets l or empties the
                    // list stops the loop. The head runs before it is removed, so if run() throws,
                    // that item stays queued.
                    val pending = controller.f
                    if (pending.isEmpty() || controller.l != null) {
                        return
                    }
                    (pending[0] as w9.e_2).a.run()
                    pending.removeAt(0)
                }
            }
            8 -> (entries as dd.c_2.f_2).b()
            9 -> {
                val completionSource = entries as TaskCompletionSource<Void?>?
                try {
                    // An exception thrown by setResult is passed on through setException instead.
                    completionSource!!.setResult(null)
                } catch (e: Exception) {
                    completionSource!!.setException(e)
                }
            }
            else -> (entries as be.c_2).g()
        }
    }
}
