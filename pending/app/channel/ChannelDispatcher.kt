/*
 * ChannelDispatcher implements several unrelated callback interfaces in one class, and each
 * instance serves exactly one role. The constructor's kind picks the branch inside the multi-case
 * methods, and target is cast to whatever type that callback expects. Message handlers in c read
 * their arguments by position from a list and answer through reply. Successful task results in
 * onComplete are kept in the shared map sd.s_2.b under a fresh UUID, and the caller gets that id.
 * Each kind only works with a matching target type; any other pairing fails its cast with
 * ClassCastException.
 */
package app.channel

import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.WebSettings

import androidx.credentials.playservices.HiddenActivity

import be.FlutterAssetManager
import be.WebChromeClientProxyApi

import c1.x_2

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.FirebaseAuth

import f1.b0_2
import f1.k

import i2.v

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin

import app.tasks2.d0_2
import app.tasks2.d1_2
import app.tasks2.h0_2
import app.tasks2.n0_2

import java.io.File
import java.util.ArrayList
import java.util.UUID

import m8.o0_2
import m8.t_2

import sd.h1_2
import sd.j_2
import sd.n_2
import sd.r_2
import sd.w1_2

import td.`c_2$b_2$c`

import wd.l_2

import xd.m_2

// The kind selects which callback this instance stands for; the target is the object it acts on.
class ChannelDispatcher(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : OnSuccessListener<Any?>,
    h0_2.e_2,
    k.a_2<Any?>,
    n0_2.a_2,
    i2.e_2.d_2,
    OnCompleteListener<Any?>,
    nd.b_2.c_2<Any?>,
    xd.h_2.e_2 {
    /**
     * Reads the pending options under delegate.y, but resizes outside the lock, so only the
     * reference is taken while locked. With options, the file goes through delegate.c.a. The
     * original is deleted only when a non-null, different path comes back, and f receives the
     * result even if it is null. Without options, the path is passed on unchanged.
     */
    override fun a(path: String) {
        val delegate = target as xd.h_2
        var options: m_2.g_2? = null
        synchronized(delegate.y) {
            val state = delegate.x_3
            options = state?.a
        }
        if (options != null) {
            val maxWidth: Double? = options!!.a
            val maxHeight: Double? = options!!.b
            val quality = options!!.c.toInt()
            val resizedPath: String? = delegate.c.a(path, maxWidth, maxHeight, quality)
            if (resizedPath != null && resizedPath != path) {
                File(path).delete()
            }
            delegate.f(resizedPath)
        } else {
            delegate.f(path)
        }
    }

    /**
     * Computes timeUs * e / 1,000,000 with target's fields and passes it, with 0 and j - 1, to
     * b0_2.j. For example, timeUs 2,000,000 with e 44,100 gives 88,200. The product is formed in
     * Long before dividing.
     */
    override fun b(timeUs: Long): Long {
        val metadata = target as v
        return b0_2.j(timeUs * metadata.e / 1000000L, 0L, metadata.j - 1L)
    }

    /**
     * Every branch answers through reply or hands reply to another object. Success lists carry
     * null or the result at index 0, and failures are turned into an error list by a helper.
     */
    override fun c(message: Any?, reply: nd.a_2<Any?>) {
        var fallbackPath: String? = null
        val owner = target
        when (kind) {
            // args[0] resolves to a user and args[1] to a credential. A missing user gives n_2.b's
            // error, and a present user with no credential gives n_2.a's error.
            9 -> {
                val list = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val app = args[0] as sd.v.a_2?
                @Suppress("UNCHECKED_CAST")
                val map = args[1] as Map<Any?, Any?>?
                val result = h1_2(list, reply)
                val user = r_2.b(app)
                val credential = w1_2.b(map)
                val error: sd.v.f_2
                if (user == null) {
                    error = n_2.b()
                } else {
                    if (credential != null) {
                        // Returns at once so the error path below is skipped, and the reply comes
                        // later through j_2 when the task completes.
                        FirebaseAuth.getInstance(user.w0()).m(user, credential).addOnCompleteListener(j_2(result, 1))
                        return
                    }
                    error = n_2.a()
                }
                result.a(error)
                return
            }
            10 -> {
                val list = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val key = args[0] as String?
                val value = args[1] as String?
                (sd.t_2.a[key] as o0_2).h(value)
                list.add(0, null)
                reply.a(list)
                return
            }
            11 -> {
                val api = owner as td.c_2.b_2
                val list = ArrayList<Any?>()
                val result = `c_2$b_2$c`(list, reply)
                val plugin = api as td.a_2
                val source = TaskCompletionSource<Any?>()
                // This branch sends no reply itself. The work is queued on the shared cached
                // thread pool, and source and result are handed to td.a_2.d.
                FlutterFirebasePlugin.cachedThreadPool.execute(androidx.fragment.app.h_2(8, plugin, source))
                td.a_2.d(source, result)
                return
            }
            12 -> {
                val api = owner as wd.g_2.b_2
                val list = ArrayList<Any?>()
                val result = l_2(list, reply)
                val delegate = api as wd.f_2.a_2
                // Records the "disconnect" call through b before the task from delegate.e.b() is
                // started. That task's completion is handled by a CompletionDispatcher of kind 10.
                delegate.b("disconnect", null, result, null, null, null)
                delegate.e.b().addOnCompleteListener(CompletionDispatcher(delegate, 10))
                return
            }
            14 -> {
                val api = owner as yd.a_2.b_2
                var list = ArrayList<Any?>()
                try {
                    val externalFilesDir = (api as yd.b_2).a.getExternalFilesDir(null)
                    // getExternalFilesDir may return null, and then fallbackPath, still null here,
                    // is replied as the value.
                    list.add(0, externalFilesDir?.absolutePath ?: fallbackPath)
                } catch (e: Throwable) {
                    list = yd.a_2.a(e)
                }
                reply.a(list)
                return
            }
            15 -> {
                val api = owner as ae.e_2.a_2
                var list = ArrayList<Any?>()
                // A null Boolean is accepted and stored as it is.
                val value = (message as ArrayList<*>)[0] as Boolean?
                try {
                    (api as ae.n_2).c.a = value
                    list.add(0, null)
                } catch (e: Throwable) {
                    list = ae.e_2.a(e)
                }
                reply.a(list)
                return
            }
            // The instance-based branches (16 to 19 and else) take the target object from
            // message[0] and the arguments from the following positions. They wrap success with
            // unnamed.l_2.L and any thrown error with g7.a_2.f.
            16 -> {
                val list = message as List<*>
                val manager = list[0] as CookieManager
                val url = list[1] as String
                val cookie = list[2] as String
                var response: List<Any?>
                try {
                    manager.setCookie(url, cookie)
                    response = unnamed.l_2.L(null)
                } catch (e: Throwable) {
                    response = g7.a_2.f(e)
                }
                reply.a(response)
                return
            }
            17 -> {
                val list = message as List<*>
                val assetManager = list[0] as FlutterAssetManager
                val name = list[1] as String
                var response: List<Any?>
                try {
                    response = unnamed.l_2.L(assetManager.a(name))
                } catch (e: Throwable) {
                    response = g7.a_2.f(e)
                }
                reply.a(response)
                return
            }
            18 -> {
                val request = (message as List<*>)[0] as PermissionRequest
                var response: List<Any?>
                try {
                    request.deny()
                    response = unnamed.l_2.L(null)
                } catch (e: Throwable) {
                    response = g7.a_2.f(e)
                }
                reply.a(response)
                return
            }
            19 -> {
                val list = message as List<*>
                val client = list[0] as WebChromeClientProxyApi.WebChromeClientImpl
                val enabled = list[1] as Boolean
                var response: List<Any?>
                try {
                    client.g = enabled
                    response = unnamed.l_2.L(null)
                } catch (e: Throwable) {
                    response = g7.a_2.f(e)
                }
                reply.a(response)
                return
            }
            else -> {
                val list = message as List<*>
                val settings = list[0] as WebSettings
                // Numbers arrive as Long and toInt keeps only the low 32 bits, so a value such as
                // 150 passes through unchanged.
                val textZoom = list[1] as Long
                var response: List<Any?>
                try {
                    settings.setTextZoom(textZoom.toInt())
                    response = unnamed.l_2.L(null)
                } catch (e: Throwable) {
                    response = g7.a_2.f(e)
                }
                reply.a(response)
                return
            }
        }
    }

    /**
     * Kind 2 hands source.i.d to m0 and kind 3 passes target's list to Y. Any other kind ignores
     * the listener.
     */
    override fun invoke(listener: Any?) {
        val owner = target
        when (kind) {
            2 -> {
                val source = owner as d1_2
                val playerListener = listener as x_2.b_2
                val ignored = d0_2.d0
                playerListener.m0(source.i.d)
                return
            }
            3 -> {
                val list = owner as List<*>
                (listener as x_2.b_2).Y(list)
                return
            }
            else -> {
                // This listener event has nothing to deliver.
                return
            }
        }
    }

    /**
     * On success the result is stored in sd.s_2.b under a random UUID, and only the id goes back
     * to the callback, so later calls must look the result up by that id. Failures are passed with
     * the callback to unnamed.g_2.n.
     */
    override fun onComplete(task: Task<Any?>) {
        val callback = target as sd.v.e0_2
        val ignored = sd.s_2.a
        if (task.isSuccessful) {
            val result = task.result as m8.b0_2
            val id = UUID.randomUUID().toString()
            sd.s_2.b.put(id, result)
            val response = sd.v.v_2()
            if (id == null) {
                throw IllegalStateException("Nonnull field \"id\" is null.")
            }
            response.a = id
            callback.success(response)
        } else {
            unnamed.g_2.n(task, callback)
        }
    }

    /**
     * Forwards the success value unchanged to the te.l_2 target.
     */
    override fun onSuccess(result: Any?) {
        val callback = target as te.l_2
        val ignored = HiddenActivity.c
        callback.invoke(result)
    }
}
