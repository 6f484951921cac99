/*
 * Runs one deferred action picked by switching_field, casting receiver and argument to the types
 * that branch expects and then acting on them. Values 0 to 8 select specific actions, and any
 * other value falls through to VideoFileRenderer.d with a VideoFrame. Nothing checks the types
 * before the casts, so a receiver or argument that doesn't match its selector throws
 * ClassCastException when run is called. The class keeps no state of its own; every branch reads
 * or changes state held by the receiver or argument objects.
 */
package dyte.tasks

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.util.Log
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.a1_2
import c1.a0_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import f1.b0_2
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import io.webrtc.VideoFileRenderer
import io.webrtc.VideoFrame
import app.tasks2.d0_2
import app.tasks2.d1_2
import app.tasks2.g1_2
import app.tasks2.h0_2
import app.tasks2.p0_2
import java.util.Arrays
import l1.j_2
import l1.k
import l1.r_2
import l1.v
import p8.`g_2$a`
import s4.r0_2
import dyte.tasks.d_2
import z1.x_2

/**
 * Runs one of several deferred actions, selected by [switching_field], on [receiver] with [argument].
 */
class TaskRunnable(
    @JvmField val switching_field: Int,
    @JvmField val receiver: Any?,
    @JvmField val argument: Any?
) : Runnable {

    /**
     * Runs on whichever thread calls it. Branch 7 checks its thread itself through
     * checkIsOnValidThread. Branches 6 and 8 handle errors differently: 6 reports the exception
     * and rethrows it, while 8 turns it into a failed TaskCompletionSource.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (switching_field) {
            0 -> (receiver as d_2.d_3).c(argument as Typeface)
            1 -> {
                val owner = receiver as d0_2
                val update = argument as h0_2.d_2
                // owner.D counts outstanding work and drops by update.c on each call. Only when it
                // reaches 0 is the batch applied below. Earlier calls in the batch may still
                // record E and set F when update.d is true.
                owner.D -= update.c
                val remaining = owner.D
                if (update.d) {
                    owner.E = update.e
                    owner.F = true
                }
                if (remaining == 0) {
                    val snapshot: a0_2 = update.b.a
                    // b0 and c0 are reset to -1 and 0 only when owner.a0.a.p() is false but the
                    // new snapshot's p() is true.
                    if (!owner.a0.a.p() && snapshot.p()) {
                        owner.b0 = -1
                        owner.c0 = 0L
                    }
                    if (!snapshot.p()) {
                        val parts = Arrays.asList(*(snapshot as g1_2).j)
                        // The loop below indexes owner.o with the parts' indices, so this call is
                        // given the check that both lists have the same size.
                        g7.a_2.y(parts.size == owner.o.size)
                        for (index in parts.indices) {
                            (owner.o[index] as d0_2.d_2).b = parts[index] as a0_2
                        }
                    }
                    var changed = true
                    val position: Long
                    // There are three outcomes. If F is unset, or the update's b and d match
                    // owner.a0's b and s, then changed is false and position takes the fixed
                    // value. Otherwise position is either update.b.d or a value derived from the
                    // snapshot.
                    if (owner.F) {
                        if (update.b.b.equals(owner.a0.b) && update.b.d == owner.a0.s) {
                            changed = false
                        }
                        if (changed) {
                            if (!snapshot.p() && !update.b.b.b()) {
                                val info: d1_2 = update.b
                                val id: x_2.b_2 = info.b
                                val base = info.d
                                val key = id.a
                                val period: a0_2.b_2 = owner.n
                                // period.e is read after snapshot.g(key, period) has run, and it
                                // is added to info.d. For example, d = 2000 and e = 300 give a
                                // position of 2300.
                                snapshot.g(key, period)
                                position = base + period.e
                            } else {
                                position = update.b.d
                            }
                        } else {
                            position = -9223372036854775807L
                        }
                    } else {
                        changed = false
                        position = -9223372036854775807L
                    }
                    // F is cleared before P is called, so the next batch starts with no flag left
                    // over from this one.
                    owner.F = false
                    owner.P(update.b, 1, changed, owner.E, position, -1)
                }
            }
            2 -> {
                val dispatcher = receiver as j_2.a_2
                val event = argument as j1.f_2
                val ignored = b0_2.a_5
                dispatcher.b.h(event)
            }
            3 -> {
                val listener = receiver as k.d_2
                val config = argument as k.a_2
                val ignored = r_2.m0
                // If T0's handler is null, config is dropped without being posted.
                val dispatcher = (listener as v.b_2).`this$0`.T0
                val handler: Handler? = dispatcher.a
                if (handler != null) {
                    handler.post(a1_2(2, dispatcher, config))
                }
            }
            4 -> {
                val pending = receiver as o1.f_2.a_2
                (argument as o1.f_2).N(pending.a, pending.b)
            }
            5 -> {
                val worker = receiver as r0_2
                val future = argument as x7.e_2<*>
                // The future is cancelled only when worker.C.a is a c5.a_2.b_2. In any other state
                // it is left alone.
                if (worker.C.a is c5.a_2.b_2) {
                    future.cancel(true)
                }
            }
            6 -> {
                val task = receiver as Runnable
                val handler = argument as p8.g_2.b_2
                // Only Exception is caught. It goes to the handler first and is then rethrown, so
                // the caller of run still sees it. Errors bypass the handler.
                try {
                    task.run()
                } catch (e: Exception) {
                    (handler as `g_2$a`).a(e)
                    throw e
                }
            }
            7 -> {
                val manager = receiver as ab.b_2
                val proximity = argument as ab.g_2
                // If proximity.d is null, !! throws before anything else runs. The thread check
                // comes before sensor.e is read.
                val sensor = proximity.d!!
                sensor.a.checkIsOnValidThread()
                val near = sensor.e
                // The screen is handled only when manager.l is true and the route is EARPIECE. The
                // Proximity bundle at the end is sent whether or not this block runs.
                if (manager.l && manager.w == ab.b_2.a_2.EARPIECE) {
                    if (near) {
                        if (manager.z.a != null) {
                            Log.d("DyteMobileClient", "turnScreenOff(): use proximity lock.")
                            val lockOwner = manager.z
                            val wakeLock: PowerManager.WakeLock? = lockOwner.a
                            if (wakeLock != null) {
                                // Taking the lock and checking isHeld inside it keeps acquire from
                                // being called on a lock that is already held.
                                synchronized(wakeLock) {
                                    if (!lockOwner.a!!.isHeld) {
                                        Log.d("InCallProximityManager", "acquireProximityWakeLock()")
                                        lockOwner.a!!.acquire()
                                    }
                                }
                            }
                        } else {
                            Log.d(
                                "DyteMobileClient",
                                "turnScreenOff(): proximity lock is not supported. try manually."
                            )
                            Log.d("DyteMobileClient", "manualTurnScreenOff()")
                            val activity: Activity? = manager.a
                            if (activity == null) {
                                Log.d("DyteMobileClient", "ReactContext doesn't hava any Activity attached.")
                            } else {
                                val window: Window = activity.window
                                val attributes: WindowManager.LayoutParams = window.attributes
                                manager.b = attributes
                                attributes.screenBrightness = 0.0f
                                window.attributes = attributes
                                window.clearFlags(128)
                            }
                        }
                    } else {
                        // When the sensor is not near, manager.j() runs instead. manager.l()
                        // follows in both cases.
                        manager.j()
                    }
                    manager.l()
                }
                val bundle = Bundle()
                bundle.putBoolean("isNear", near)
                manager.e(bundle, "Proximity")
            }
            8 -> {
                val plugin = receiver as td.a_2
                val result = argument as TaskCompletionSource<Any?>
                val ignored = td.a_2.c
                try {
                    // The first run only sets plugin.b. Later runs block until
                    // didReinitializeFirebaseCore completes before they list the apps.
                    if (!plugin.b) {
                        plugin.b = true
                    } else {
                        Tasks.await(FlutterFirebasePluginRegistry.didReinitializeFirebaseCore())
                    }
                    // The app values are copied into a list while holding z7.f_2.k. The loop then
                    // works on that copy and not on the live map.
                    val apps = synchronized(z7.f_2.k) { ArrayList(z7.f_2.l.values) }
                    val results = ArrayList<td.c_2.f_2>(apps.size)
                    for (app in apps) {
                        val source = TaskCompletionSource<Any?>()
                        // Each app is handed to the pool and awaited before the next one starts,
                        // so apps are handled one at a time in list order. If Tasks.await throws
                        // for any app, the remaining apps are skipped and result gets the
                        // exception.
                        FlutterFirebasePlugin.cachedThreadPool.execute(p0_2(plugin, app as z7.f_2, source, 4))
                        results.add(Tasks.await(source.task) as td.c_2.f_2)
                    }
                    result.setResult(results)
                } catch (e: Exception) {
                    result.setException(e)
                }
            }
            else -> VideoFileRenderer.d(receiver as VideoFileRenderer, argument as VideoFrame)
        }
    }
}
