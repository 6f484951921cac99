/*
 * Serves as one callback object for many unrelated channels and task APIs, picking its behaviour
 * by kind and casting target, or the incoming message, to the type that kind needs. Channel
 * messages reach dispatch as positional argument lists. Most branches call one method and reply
 * with a list holding either the result or a wrapped error. The auth and app branches instead pass
 * reply into a result object. The other entry points adapt task completions, listener events,
 * session errors and attestation continuations. Pairing a kind with the wrong target type fails
 * with ClassCastException.
 */
package unnamed

import analytics.RefreshCompletion

import android.view.View
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView

import appcheck.AttestationProvider

import apps.AppPlugin
import apps.AppResultReply
import apps.AppTask

import auth.AuthApi
import auth.AuthErrors
import auth.AuthHandler
import auth.FactorHandler
import auth.TaskCompletion
import auth.UserResultReply
import auth.VoidResultReply

import channel.MessageChannel
import channel.Reply

import com.google.android.gms.common.internal.f0_2
import com.google.android.gms.common.internal.o_2
import com.google.android.gms.internal.safetynet.zzae
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task

import core.CoreMessages

import failures.ServiceException

import functions.Callback

import identity.FactorAssertion
import identity.FactorManager

import java.util.ArrayList

import launcher.Launcher
import launcher.LauncherApi

import media.MediaInfo
import media.Player

import playback.PlaybackState

import safety.AttestationResponse
import safety.SafetyClient

import scheduling.UploadJob

import session.ErrorListener
import session.Session
import session.SessionImpl

import support.ErrorLists

import sync.Guard

import util.ListenerSet

import videoplayer.VideoPlayerApi
import videoplayer.VideoPlayerManager

/**
 * Shared callback whose behaviour is selected by [kind]; [target] holds the object it works on.
 */
class DispatchHandler(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : 
    MessageChannel.MessageHandler,
    OnSuccessListener<Any?>,
    ListenerSet.Event,
    Guard.CriticalSection,
    SuccessContinuation<Any?, Any?>,ErrorListener,OnCompleteListener<Any?>,VideoPlayerManager.Listener
{
    // Runs whatever the kind is. target must be an UploadJob, and the null return carries no
    // value.
    override fun execute(): Any? {
        (target as UploadJob).store.reset()
        return null
    }

    // Any kind not listed here, including kinds meant for the other entry points, falls into the
    // final WebStorage branch.
    override fun dispatch(message: Any?, reply: Reply) {
        when (kind) {
            0 -> {
                val controller = target as WakeLockController
                // The reply is a one-element list holding the flag, or the error list from
                // wrapError if isEnabled throws.
                val wrapped: List<Any?> = try {
                    MessageLists.listOf(controller.isEnabled())
                } catch (exception: Throwable) {
                    MessageLists.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            12 -> {
                val list = ArrayList<Any?>()
                val app = (message as ArrayList<*>)[0] as AuthApi.AppInfo?
                val result = UserResultReply(list, reply)
                val user = AuthHandler.getCurrentUser(app)
                // With no current user, no refresh is started and the error goes straight to
                // result.
                if (user == null) {
                    result.error(AuthErrors.noCurrentUser())
                } else {
                    user.refresh().addOnCompleteListener(RefreshCompletion(result, user))
                }
            }
            13 -> {
                val list = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val app = args[0] as AuthApi.AppInfo?
                val assertionId = args[1] as String?
                val displayName = args[2] as String?
                val result = VoidResultReply(list, reply)
                val factors: FactorManager
                // If getting the manager fails, the error goes to result and the return means
                // enroll is never reached.
                try {
                    factors = FactorHandler.getFactorManager(app)
                } catch (exception: ServiceException) {
                    result.error(exception)
                    return
                }
                // The assertion is looked up by assertionId in FactorHandler.assertions. Because
                // of the nullable cast, enroll may receive null.
                factors.enroll(FactorHandler.assertions.get(assertionId) as FactorAssertion?, displayName)
                    .addOnCompleteListener(TaskCompletion(result, 2))
            }
            15 -> {
                val list = ArrayList<Any?>()
                val appName = (message as ArrayList<*>)[0] as String?
                val result = AppResultReply(list, reply)
                // result is handed to ResultCallback, so this branch never replies by itself. The
                // app task runs on the host's task runner.
                val host = target as AppPlugin.Host
                val task = AppTask(host, appName)
                val callback = ResultCallback(result, 11)
                host.taskRunner.execute(task, callback)
            }
            16 -> {
                // wrapped is a var because a failure replaces the success list with the list from
                // LauncherApi.wrapError.
                var wrapped = ArrayList<Any?>()
                val request = (message as ArrayList<*>)[0] as LauncherApi.Request?
                try {
                    wrapped.add(0, (target as Launcher).handle(request))
                } catch (exception: Throwable) {
                    wrapped = LauncherApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            17 -> {
                var wrapped = ArrayList<Any?>()
                val id = (message as ArrayList<*>)[0] as Long?
                try {
                    // Teardown runs in this order: release the engine, release the surface
                    // producer and clear its callback, then remove the id from players. If any
                    // step throws, the later steps are skipped, the entry stays in players, and
                    // the error list is sent as the reply.
                    val manager = target as VideoPlayerManager
                    val player = manager.getPlayer(id)
                    player.engine.release()
                    val surfaceProducer = player.surfaceProducer
                    surfaceProducer.release()
                    surfaceProducer.setCallback(null)
                    manager.players.remove(id)
                    wrapped.add(0, null)
                } catch (exception: Throwable) {
                    wrapped = VideoPlayerApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            19 -> {
                // From here on, the object to act on is the first message element rather than
                // target, and ErrorLists wraps any error.
                val args = message as List<Any?>
                val manager = args[0] as CookieManager
                val view = args[1] as WebView
                val accept = args[2] as Boolean
                val wrapped: List<Any?> = try {
                    manager.setAcceptThirdPartyCookies(view, accept)
                    MessageLists.listOf(null)
                } catch (exception: Throwable) {
                    ErrorLists.wrap(exception)
                }
                reply.reply(wrapped)
            }
            20 -> {
                val args = message as List<Any?>
                val callback = args[0] as GeolocationPermissions.Callback
                val origin = args[1] as String
                val allow = args[2] as Boolean
                val retain = args[3] as Boolean
                val wrapped: List<Any?> = try {
                    callback.invoke(origin, allow, retain)
                    MessageLists.listOf(null)
                } catch (exception: Throwable) {
                    ErrorLists.wrap(exception)
                }
                reply.reply(wrapped)
            }
            21 -> {
                val args = message as List<Any?>
                val view = args[0] as View
                // Both coordinates arrive as Long and are narrowed with toInt, which keeps the low
                // 32 bits, so 4294967297 becomes 1.
                val x = args[1] as Long
                val y = args[2] as Long
                val wrapped: List<Any?> = try {
                    view.scrollTo(x.toInt(), y.toInt())
                    MessageLists.listOf(null)
                } catch (exception: Throwable) {
                    ErrorLists.wrap(exception)
                }
                reply.reply(wrapped)
            }
            22 -> {
                val args = message as List<Any?>
                val settings = args[0] as WebSettings
                val enabled = args[1] as Boolean
                val wrapped: List<Any?> = try {
                    settings.setJavaScriptCanOpenWindowsAutomatically(enabled)
                    MessageLists.listOf(null)
                } catch (exception: Throwable) {
                    ErrorLists.wrap(exception)
                }
                reply.reply(wrapped)
            }
            else -> {
                // This catch-all branch needs message element 0 to be a WebStorage, and it deletes
                // all of its data.
                val storage = (message as List<Any?>)[0] as WebStorage
                val wrapped: List<Any?> = try {
                    storage.deleteAllData()
                    MessageLists.listOf(null)
                } catch (exception: Throwable) {
                    ErrorLists.wrap(exception)
                }
                reply.reply(wrapped)
            }
        }
    }

    // Kind 2 calls beforeLoadingChange and then onLoadingChanged with the state's loading flag.
    // Kind 3 passes the MediaInfo. Every other kind does nothing.
    override fun invoke(listener: Any?) {
        when (kind) {
            2 -> {
                val state = target as PlaybackState
                val playerListener = listener as Player.Listener
                playerListener.beforeLoadingChange()
                playerListener.onLoadingChanged(state.loading)
            }
            3 -> {
                val info = target as MediaInfo
                (listener as Player.Listener).onInfoChanged(info)
            }
            else -> {
                // Nothing to notify for this kind.
            }
        }
    }

    // For kind 11, a failure is mapped through AuthErrors.fromException. Every other kind forwards
    // the task's result or its raw exception to a CoreMessages.Result.
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            11 -> {
                val result = target as AuthApi.VoidResult
                if (task.isSuccessful) {
                    result.success()
                } else {
                    result.error(AuthErrors.fromException(task.exception))
                }
            }
            else -> {
                val result = target as CoreMessages.Result
                if (task.isSuccessful) {
                    result.success(task.result)
                } else {
                    result.error(task.exception)
                }
            }
        }
    }

    // The error text is ignored, and every error simply reports a failure to the session.
    override fun onError(message: String) {
        val session: Session = target as SessionImpl
        session.onFailure()
    }

    // Forwards the success value unchanged to the Callback held in target.
    override fun onSuccess(result: Any?) {
        (target as Callback).invoke(result)
    }

    // Takes the SafetyClient produced by the previous task, builds an attestation call with the
    // provider's key, and returns the task built from that pending call and a new
    // AttestationResponse.
    override fun then(result: Any?): Task<Any?> {
        val provider = target as AttestationProvider
        val client = result as SafetyClient
        // Attestation is requested with an empty nonce.
        val nonce = "".toByteArray()
        val pending = zzae.zza(client.asGoogleApiClient(), nonce, provider.key)
        val response = AttestationResponse()
        return o_2.a(pending, f0_2(response))
    }
}
