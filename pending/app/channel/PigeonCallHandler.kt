/*
 * Adapts one object to several callback interfaces, with kind choosing the branch and target cast
 * to the type that branch needs. Its message handler c decodes a positional argument list, runs
 * the call, and replies through reply, often wrapping errors into an error list instead of
 * throwing. Sign-in with a provider and sign-out finish asynchronously, and sign-out hands its
 * completion to PigeonCallDispatcher with kind 12. onComplete reports disconnect results or
 * forwards an Intent, and onFailure maps a one-tap failure to an error type on HiddenActivity.
 */
package app.channel

import ae.n_2

import android.content.Intent
import android.webkit.CookieManager
import android.webkit.PermissionRequest

import androidx.credentials.playservices.HiddenActivity

import be.e0_2
import be.r1_2
import be.s_2
import be.w1_2

import c1.l_2
import c1.x_2

import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.p_2
import com.google.android.gms.internal.firebase_auth_api.zzach
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.internal.GenericIdpActivity

import f1.k

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin

import app.tasks2.d1_2

import java.io.IOException
import java.util.ArrayList
import java.util.Arrays
import java.util.Objects

import m8.o0_2

import n8.f0_2
import n8.z_2

import sd.g1_2
import sd.r_2
import sd.v

import td.`c_2$b_2$b`

/**
 * Shared callback adapter; [kind] selects which of the callbacks this instance performs.
 */
class PigeonCallHandler(val target: Any, val kind: Int) : OnFailureListener, k.b_2, k.a_2,
    OnCompleteListener<Any?>, md.d_2.a_2, nd.b_2.c_2 {

    /**
     * Ignores both kind and flags, and only calls U on the listener.
     */
    override fun a(o: Any?, flags: l_2) {
        val listener = o as x_2.b_2
        listener.U()
    }

    override fun c(message: Any?, reply: nd.a_2) {
        when (kind) {
            6 -> {
                val api = target as v.d_2
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<Any?>
                val app = args[0] as v.a_2?
                val provider = args[1] as v.x_2
                val result = g1_2(wrapped, reply)
                val auth = api as r_2
                val user = r_2.b(app)
                // extras is the builder's own bundle, so the scopes put into it and the parameters
                // added through builder.a both reach the intent started below.
                val builder = m8.d0_2.g(provider.a)
                val scopes = provider.b
                val extras = builder.a
                // Scopes and parameters are each optional; a null value leaves that part out
                // instead of failing.
                if (scopes != null) {
                    extras.putStringArrayList("com.google.firebase.auth.KEY_PROVIDER_SCOPES", ArrayList(scopes))
                }
                val parameters = provider.c
                if (parameters != null) {
                    builder.a(parameters)
                }
                val activity = auth.a
                // The activity stored on auth must be non-null before the flow can start.
                p_2.h(activity)
                val instance = FirebaseAuth.getInstance(user.w0())
                val source = TaskCompletionSource<Any?>()
                val handler = instance.q.b
                // handler.a serves as the pending flag: when it is already set, nothing is
                // registered and no activity starts.
                var registered = false
                // Only one sign-in flow may be pending at a time.
                if (!handler.a) {
                    // The registered z_2 callback receives the same source whose task is returned
                    // on the success path.
                    handler.b(activity, z_2(handler, activity, source, instance, user))
                    handler.a = true
                    registered = true
                }
                val task: Task<Any?>
                if (!registered) {
                    // A second flow gets an already failed task built from status 17057 instead of
                    // replacing the pending one.
                    task = Tasks.forException<Any?>(zzach.zza(Status(17057, null, null, null)))
                } else {
                    f0_2.c(activity.applicationContext, instance, user)
                    // The intent is made explicit by class and package, so it only reaches
                    // GenericIdpActivity inside this app, carrying the provider extras.
                    val intent = Intent("com.google.firebase.auth.internal.NONGMSCORE_LINK")
                    intent.setClass(activity, GenericIdpActivity::class.java)
                    intent.setPackage(activity.packageName)
                    intent.putExtras(extras)
                    activity.startActivity(intent)
                    task = source.task
                }
                // Both the failed task and the pending one end in the same sd.l_2 listener, so the
                // reply is always sent from there.
                task.addOnCompleteListener(sd.l_2(result, 1))
            }
            7 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<Any?>
                val id = args[0] as String?
                val first = args[1] as String?
                val second = args[2] as String?
                val session = sd.t_2.a.get(id) as o0_2
                // Both strings must be present to call d; for example, a message of id, "x", null
                // calls e() instead.
                wrapped.add(0, if (first != null && second != null) session.d(first, second) else session.e())
                reply.a(wrapped)
            }
            8 -> {
                val api = target as td.c_2.b_2
                val wrapped = ArrayList<Any?>()
                val result = `c_2$b_2$b`(wrapped, reply)
                val plugin = api as td.a_2
                val source = TaskCompletionSource<Any?>()
                // No arguments are read; the pooled y.e_2 work and td.a_2.d share source, so the
                // reply waits on that work.
                FlutterFirebasePlugin.cachedThreadPool.execute(y.e_2(8, plugin, source))
                td.a_2.d(source, result)
            }
            11 -> {
                val api = target as wd.g_2.b_2
                val wrapped = ArrayList<Any?>()
                val result = wd.k(wrapped, reply)
                val delegate = api as wd.f_2.a_2
                // delegate.b records the signOut call with result before sign-out starts, and the
                // PigeonCallDispatcher kind 12 listener then runs the stored callback or reports
                // "Failed to signout."
                delegate.b("signOut", null, result, null, null, null)
                delegate.e.signOut()
                    .addOnCompleteListener(PigeonCallDispatcher(delegate, 12) as OnCompleteListener<Void>)
            }
            12 -> {
                val api = target as yd.a_2.b_2
                var wrapped = ArrayList<Any?>()
                try {
                    wrapped.add(0, (api as yd.b_2).a.cacheDir.path)
                } catch (e: Throwable) {
                    wrapped = yd.a_2.a(e)
                }
                reply.a(wrapped)
            }
            13 -> {
                val api = target as ae.e_2.a_2
                var wrapped = ArrayList<Any?>()
                try {
                    val plugin = api as n_2
                    // Walks plugin.a by position with size() and valueAt, stopping each player and
                    // then releasing its producer and dropping its callback.
                    var index = 0
                    while (index < plugin.a.size()) {
                        val player = plugin.a.valueAt(index)
                        player.f.H()
                        val producer = player.c
                        producer.release()
                        producer.setCallback(null)
                        index++
                    }
                    // Clearing the collection after the loop leaves no released player reachable
                    // by id.
                    plugin.a.clear()
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = ae.e_2.a(e)
                }
                reply.a(wrapped)
            }
            14 -> {
                val api = target as e0_2
                val id = (message as List<Any?>)[0] as Long
                val wrapped: List<Any?> = try {
                    ((api as be.k).a as r1_2).b.a(CookieManager.getInstance(), id)
                    unnamed.l_2.L(null)
                } catch (e: Throwable) {
                    g7.a_2.f(e)
                }
                reply.a(wrapped)
            }
            15 -> {
                val args = message as List<Any?>
                val assetManager = args[0] as s_2
                val path = args[1] as String
                val wrapped: List<Any?> = try {
                    val assets: List<String>
                    // An IOException is rethrown as a RuntimeException carrying only its message,
                    // which the outer catch turns into an error reply; a null listing gives an
                    // empty list.
                    try {
                        val names = assetManager.a.list(path)
                        assets = if (names == null) ArrayList() else Arrays.asList(*names)
                    } catch (error: IOException) {
                        throw RuntimeException(error.message)
                    }
                    unnamed.l_2.L(assets)
                } catch (e: Throwable) {
                    g7.a_2.f(e)
                }
                reply.a(wrapped)
            }
            16 -> {
                val args = message as List<Any?>
                val permissionRequest = args[0] as PermissionRequest
                val resources = args[1] as List<String>
                val wrapped: List<Any?> = try {
                    // Grants exactly the resources named in the message and no others.
                    permissionRequest.grant(resources.toTypedArray())
                    unnamed.l_2.L(null)
                } catch (e: Throwable) {
                    g7.a_2.f(e)
                }
                reply.a(wrapped)
            }
            else -> {
                val args = message as List<Any?>
                val client = args[0] as w1_2.b_2
                val enabled = args[1] as Boolean
                val wrapped: List<Any?> = try {
                    // Sets field f of the client, where the matching branch in
                    // PigeonCallDispatcher sets e.
                    client.f = enabled
                    unnamed.l_2.L(null)
                } catch (e: Throwable) {
                    g7.a_2.f(e)
                }
                reply.a(wrapped)
            }
        }
    }

    /**
     * Ignores kind; reads field f of a d1_2 target and hands it to A.
     */
    override fun invoke(o: Any?) {
        val info = target as d1_2
        val listener = o as x_2.b_2
        listener.A(info.f)
    }

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            // Kind 4 ignores whether the task succeeded and always passes the Intent target on.
            4 -> h9.k0_2.a(target as Intent)
            else -> {
                val delegate = target as wd.f_2.a_2
                if (task.isSuccessful) {
                    val callback = delegate.t.c
                    Objects.requireNonNull(callback)
                    callback.b()
                    // t is cleared after its callback runs; the failure path reports "Failed to
                    // disconnect." and leaves t unchanged.
                    delegate.t = null
                } else {
                    delegate.c("status", "Failed to disconnect.")
                }
            }
        }
    }

    override fun onFailure(e: Exception) {
        val activity = target as HiddenActivity
        // Only a b_2 exception whose status code is in n0.a_2.a counts as interrupted; every other
        // exception, including other types, reports no credentials.
        val type = if (e is com.google.android.gms.common.api.b_2 && n0.a_2.a.contains(e.statusCode))
            "GET_INTERRUPTED" else "GET_NO_CREDENTIALS"
        // The activity's a field must be set when this runs, or the non-null assertion throws.
        val receiver = activity.a!!
        activity.a(receiver, type, "During get sign-in intent, failure response from one tap: " + e.message)
    }
}
