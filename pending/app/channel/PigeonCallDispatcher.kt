/*
 * Adapts one object to many callback interfaces, with the constructor's kind choosing which branch
 * a shared method runs and target cast to whatever that branch needs. The message handler c reads
 * positional arguments from a channel message, calls into target or a static helper, and answers
 * through reply, either at once or later from a task listener. The other callbacks also switch on
 * kind or ignore it. PigeonCallHandler builds a kind 12 instance to receive sign-out completion,
 * which lands in the else branch of onComplete here.
 */
package app.channel

import be.k0_2
import be.r1_2

import c1.x_2

import com.google.android.gms.common.internal.p_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessagingRegistrar

import f1.k

import h9.f0_2
import h9.i0_2

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin

import app.tasks2.d1_2

import java.util.ArrayList
import java.util.Objects
import java.util.UUID
import java.util.concurrent.TimeUnit

import m8.m0_2

import o8.u_2

import sd.f1_2
import sd.n_2
import sd.r_2
import sd.s_2
import sd.w1_2

import app.collect.v

import td.`c_2$b_2$a`

import unnamed.l_2

import wd.j_2

import z1.a0_2

/**
 * Shared callback adapter; [kind] selects which of the callbacks this instance performs.
 */
class PigeonCallDispatcher(val target: Any, val kind: Int) : OnSuccessListener<Any?>, k.a_2, f1.d_2,
    g5.d_2.a_2, OnFailureListener, SuccessContinuation<Any?, Any?>, OnCompleteListener<Any?>,
    nd.b_2.c_2, o8.e_2 {

    /**
     * Ignores kind, so it only works on an instance whose target is a v.a_2; any other target
     * makes the cast throw.
     */
    override fun accept(o: Any?) {
        (target as v.a_2).c(o as f3.c_2)
    }

    override fun c(message: Any?, reply: nd.a_2) {
        // Every kind not listed below falls into the else branch, which expects a two-element list
        // of a client and a Boolean.
        when (kind) {
            9 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<Any?>
                // The message must be an ArrayList holding at least two elements, or the cast or
                // the index throws before any reply is sent.
                val app = args[0] as sd.v.a_2?
                val credentialMap = args[1] as Map<String, Any?>?
                val result = f1_2(wrapped, reply)
                val user = r_2.b(app)
                val credential = w1_2.b(credentialMap)
                val response: sd.v.f_2
                // Three outcomes: no user gives n_2.b(), a user with a credential replies later
                // from the task listener, and a user without one gives n_2.a().
                if (user == null) {
                    response = n_2.b()
                } else {
                    if (credential != null) {
                        FirebaseAuth.getInstance(user.w0()).e(user, credential)
                            .addOnCompleteListener(sd.f_2(result, 2))
                        // Returning here keeps result.a below from running, so the reply comes
                        // only from the sd.f_2 listener once the task finishes.
                        return
                    }
                    response = n_2.a()
                }
                result.a(response)
            }
            10 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<Any?>
                val first = args[0] as String?
                val second = args[1] as String?
                p_2.h(second)
                p_2.h(first)
                // The new entry is kept in the shared map s_2.d under a fresh random UUID, and
                // that id is the caller's only handle to it.
                val entry = m0_2(second, null, first)
                val id = UUID.randomUUID().toString()
                s_2.d.put(id, entry)
                // The reply is a one-element list whose element 0 is the id string.
                wrapped.add(0, id)
                reply.a(wrapped)
            }
            11 -> {
                val api = target as td.c_2.b_2
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<Any?>
                val name = args[0] as String?
                val setting = args[1] as td.c_2.e_2?
                val result = `c_2$b_2$a`(wrapped, reply)
                val plugin = api as td.a_2
                val source = TaskCompletionSource<Any?>()
                // The same TaskCompletionSource goes to the pooled work and to td.a_2.d with
                // result, so the handler returns without waiting and the reply depends on that
                // work completing the source.
                FlutterFirebasePlugin.cachedThreadPool.execute(a0_2(plugin, setting, name, source, 3))
                td.a_2.d(source, result)
            }
            13 -> {
                val api = target as wd.g_2.b_2
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<Any?>
                val name = args[0] as String?
                val flag = args[1] as Boolean?
                val result = j_2(wrapped, reply)
                val delegate = api as wd.f_2.a_2
                val first = wd.d_2(delegate, name)
                val second = wd.e_2(delegate, result, flag, name)
                // The j_2 result wrapping reply is captured in the e_2 object, so the reply is
                // sent from whatever delegate.c does with it.
                delegate.c.a(first, second)
            }
            14 -> {
                val api = target as yd.a_2.b_2
                var wrapped = ArrayList<Any?>()
                // Any Throwable becomes the error list from yd.a_2.a, so exactly one reply is sent
                // on either path.
                try {
                    wrapped.add(0, ce.a_2.a((api as yd.b_2).a))
                } catch (e: Throwable) {
                    wrapped = yd.a_2.a(e)
                }
                reply.a(wrapped)
            }
            15 -> {
                val api = target as ae.e_2.a_2
                var wrapped = ArrayList<Any?>()
                val id = (message as ArrayList<Any?>)[0] as Long?
                try {
                    val plugin = api as ae.n_2
                    val player = plugin.c(id).f
                    player.S()
                    // The middle argument is chosen from index: a found index (not -1) passes 1,
                    // while -1 passes 2.
                    val index = player.y.e(player.j(), false)
                    player.O(index, if (index != -1) 1 else 2, false)
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = ae.e_2.a(e)
                }
                reply.a(wrapped)
            }
            16 -> {
                val api = target as k0_2
                val id = (message as List<Any?>)[0] as Long
                val wrapped: List<Any?> = try {
                    ((api as be.t_2).a as r1_2).b.a(((api as be.t_2).a as r1_2).e, id)
                    // Success replies with l_2.L(null) and any failure with g7.a_2.f(e); both are
                    // lists sent through the same reply call.
                    l_2.L(null)
                } catch (e: Throwable) {
                    g7.a_2.f(e)
                }
                reply.a(wrapped)
            }
            else -> {
                val args = message as List<Any?>
                val client = args[0] as be.w1_2.b_2
                val enabled = args[1] as Boolean
                val wrapped: List<Any?> = try {
                    client.e = enabled
                    l_2.L(null)
                } catch (e: Throwable) {
                    g7.a_2.f(e)
                }
                reply.a(wrapped)
            }
        }
    }

    /**
     * Kind 1 hands target to g0; every other kind reads field f of a d1_2 target and hands it to
     * L.
     */
    override fun invoke(o: Any?) {
        when (kind) {
            1 -> {
                val metadata = target as c1.c_2
                val listener = o as x_2.b_2
                listener.g0(metadata)
            }
            else -> {
                val info = target as d1_2
                val listener = o as x_2.b_2
                listener.L(info.f)
            }
        }
    }

    /**
     * Kind 8 completes result with b() or with the mapped exception; any other kind reports a
     * sign-out result to the delegate.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            8 -> {
                val result = target as sd.v.f0_2
                if (task.isSuccessful) {
                    result.b()
                } else {
                    result.a(n_2.c(task.exception))
                }
            }
            else -> {
                val delegate = target as wd.f_2.a_2
                if (task.isSuccessful) {
                    val callback = delegate.t.c
                    Objects.requireNonNull(callback)
                    callback.b()
                    // Clearing t after running its callback means this callback runs once for the
                    // value of t it came from; the failure path leaves t as it is.
                    delegate.t = null
                } else {
                    delegate.c("status", "Failed to signout.")
                }
            }
        }
    }

    /**
     * Ignores kind; refresher.a() runs before the new delay is computed and the next attempt is
     * scheduled.
     */
    override fun onFailure(e: Exception) {
        val refresher = target as f8.g_2
        refresher.a()
        // Back off exponentially, starting at 30 seconds and capped at 960 seconds.
        refresher.e = if (refresher.e == -1L) 30L else if (refresher.e * 2L < 960L) refresher.e * 2L else 960L
        // The returned future is kept in refresher.d.
        refresher.d = refresher.c.schedule(w.a_2(refresher, 4), refresher.e, TimeUnit.SECONDS)
    }

    override fun onSuccess(o: Any?) {
        (target as te.l_2).invoke(o)
    }

    /**
     * Kind 6 requests an integrity token; checker.a must parse as a long, or parseLong throws
     * NumberFormatException before any request is built.
     */
    override fun then(o: Any?): Task<Any?> {
        return when (kind) {
            6 -> {
                val checker = target as j8.c_2
                val nonce = o as j8.a_2
                val request = IntegrityTokenRequest.builder()
                    .setCloudProjectNumber(java.lang.Long.parseLong(checker.a)).setNonce(nonce.a).build()
                checker.b.requestIntegrityToken(request) as Task<Any?>
            }
            else -> {
                val name = target as String
                val store = o as i0_2
                // The task comes from store.e and is returned as is; store.f() runs right after
                // starting it, without waiting for it.
                val task: Task<Void> = store.e(f0_2("S", name))
                store.f()
                task as Task<Any?>
            }
        }
    }

    /**
     * Kind 0 returns target and ignores the container; every other kind passes target and
     * container to the registrar.
     */
    override fun h(container: o8.v): Any? {
        return when (kind) {
            0 -> target
            else -> FirebaseMessagingRegistrar.a(target as u_2, container)
        }
    }
}
