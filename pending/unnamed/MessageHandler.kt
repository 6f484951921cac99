/*
 * Routes many unrelated callbacks through one class. Each override casts target to the type that
 * override needs, so a target of the wrong type throws ClassCastException. In c and invoke, type
 * picks the branch. Most branches of c read positional arguments from a list, run one platform or
 * plugin call, and reply with either a wrapped result or an encoded error. The other overrides
 * finish database, future, task and credential callbacks.
 */
package unnamed

import ae.n_2
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebStorage
import androidx.credentials.playservices.HiddenActivity
import b6.p_2
import be.c1_2
import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.firebase_auth_api.zzach
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.internal.GenericIdpActivity
import h9.m0_2
import java.util.concurrent.ExecutionException
import m8.d0_2
import m8.e0_2
import m8.i0_2
import m8.x_2
import n8.f0_2
import n8.z_2
import sd.i1_2
import sd.o1_2
import sd.r_2
import sd.s_2
import sd.v

/**
 * Only c and invoke read type; apply, b, onComplete, onFailure and a ignore it.
 */
class MessageHandler(@JvmField val target: Any?, @JvmField val type: Int) : nd.b_2.c_2<Any?> , OnFailureListener , f1.k.a_2<Any?> , i1.g_2.a_2 , p_2.a_2<Any?, Any?> , OnCompleteListener<Any?>, wd.a_2.a_3<Any?>, xd.h_2.e_2, n_2.c_2 {

  override fun apply(o: Any?): Any? {
    // Deletes every dropped-event row first, then stamps the upload time from store.b.a() into
    // global state; returns null.
    val store = target as p_2
    val database = o as SQLiteDatabase
    database.compileStatement("DELETE FROM log_event_dropped").execute()
    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.b.a()).execute()
    return null
  }

  /**
   * Blocks on get() until the future settles, then reports success via result.b() or an
   * "exception" error.
   */
  override fun b(future: x7.e_2<Any?>) {
    val result = target as wd.g_2.h_2
    try {
      future.get()
      result.b()
    } catch (e: ExecutionException) {
      // ExecutionException wraps the real failure, so the cause's message is sent; a null cause
      // gives a null message.
      val cause = e.cause
      result.a(wd.g_2.a_2("exception", cause?.message))
    } catch (e: InterruptedException) {
      result.a(wd.g_2.a_2("exception", e.message))
      // Catching InterruptedException clears the thread's interrupt flag, so it is set again for
      // code further up the stack.
      Thread.currentThread().interrupt()
    }
  }

  override fun c(message: Any?, reply: nd.a_2<Any?>) {
    when(type) {
      0-> {
      var wrapped: List<Any?>
      val res = target as TransportDirection
      val params = message as List<Any?>
      // Arguments are positional; an element of another type throws here, outside the try.
      val arg_websocket = params[0] as ToggleMessage

      try {
        res.toggle(arg_websocket)
        // wrapResult(null) signals success with no return value.
        wrapped = MeetingMetaData.wrapResult(null)
      } 
      catch (error: Throwable) {
        wrapped = MeetingMetaData.wrapError(error)
      } 
      reply.a(wrapped)
      
      return
      }
      // Reauthenticates the user with an OAuth provider. Provider extras are built from the
      // request, GenericIdpActivity is launched, and the reply comes once the returned task
      // completes.
      9-> {
        val userApi = target as v.d_2
        val args = ArrayList<Any?>()
        val `sign_in_in_with_oauth_credential`: ArrayList<Any?> = message as ArrayList<Any?>
        val arg_app = `sign_in_in_with_oauth_credential`[0] as v.a_2?
        val arg_request = `sign_in_in_with_oauth_credential`[1] as v.x_2?

        val resultCallback = i1_2(args, reply)

        val userPlugin = userApi as r_2
        val user = r_2.b(arg_app)

          val oAuthProvider = d0_2.g(arg_request!!.a)
          val scopes = arg_request.b
          // Scopes are optional and go into the provider extras only when supplied.
          if (scopes != null) {
              oAuthProvider.a.putStringArrayList(
                  "com.google.firebase.auth.KEY_PROVIDER_SCOPES",
                  ArrayList(scopes)
              )
          }
          val customParam = arg_request.c
          if (customParam != null) {
              oAuthProvider.a(customParam)
          }

          val activity = userPlugin.a
          val providerExtras = oAuthProvider.a
          com.google.android.gms.common.internal.p_2.h(activity)
          val auth = FirebaseAuth.getInstance(user.w0())
          val taskCompletionSource = TaskCompletionSource<AuthResult>()
          val activityTracker = auth.q.b
          var started = false
          // only one reauthentication flow can be started at a time
          if (!activityTracker.a) {
            activityTracker.b(activity, z_2(activityTracker, activity, taskCompletionSource, auth, user))
            activityTracker.a = true
            started = true
          }

        val task: Task<AuthResult>
        task = if (!started) {
          // When a flow is already running, the task fails at once with a status exception and no
          // activity is launched.
          Tasks.forException<AuthResult>(zzach.zza(Status(17057, null, null, null)))
        } else {
          f0_2.c(activity.applicationContext, auth, user)
          val intent = Intent("com.google.firebase.auth.internal.NONGMSCORE_REAUTHENTICATE")
          // setClass makes the intent explicit, so it targets GenericIdpActivity; the extras carry
          // the scopes and custom parameters set above.
          intent.setClass(activity, GenericIdpActivity::class.java)
          intent.setPackage(activity.packageName)
          intent.putExtras(providerExtras)
          activity.startActivity(intent)
          // This task completes only when taskCompletionSource is resolved; the listener
          // registered with the tracker holds it.
          taskCompletionSource.task
        }

        task.addOnCompleteListener(sd.k(resultCallback, 1))
        
        return
        }
      // Signs in with a credential built from request fields a and b, passing the recaptcha token
      // along; a failed auth lookup is reported at once and the branch returns.
      10-> {
        val args = ArrayList<Any?>()
        val `sign_in_with_recaptcha_verifier`: ArrayList<Any?> = message as ArrayList<Any?>
        val arg_app = `sign_in_with_recaptcha_verifier`[0] as v.a_2?
        val arg_request = `sign_in_with_recaptcha_verifier`[1] as v.w_2?
        val arg_recaptchaToken = `sign_in_with_recaptcha_verifier`[2] as kotlin.String?
        val resultCallback = o1_2(args, reply)
        val auth: x_2
        try {
          auth = s_2.c(arg_app)
        } catch (e: g9.a_2) {
          resultCallback.a(e)
          
          return
        }

        val request = e0_2.s0(arg_request!!.a, arg_request.b)
        val sign_in_resplover = auth.a(
          i0_2(request),
          arg_recaptchaToken
        )
        // The completion listener, not this branch, sends the reply through resultCallback.
        sign_in_resplover!!.addOnCompleteListener(m0.a_2(resultCallback, 10))
        
        return
        }
      // Replies with whether auth.b is set; the read is synchronized on auth so the value is seen
      // consistently across threads.
      12-> {
        val signInApi = target as wd.g_2.b_2
        val args = ArrayList<Any?>()

        try {
          val auth = u6.p_2.a((signInApi as wd.f_2.a_2).a)
          var status: Boolean
          synchronized(auth){
            status =  auth.b != null
          }

          args.add(0, status)
        } catch (error: Throwable) {
          // On error the partial list is cleared before the error encoding is added, so a reply
          // never holds both a value and an error.
          args.clear()
          args.addAll(wd.g_2.a(error))
        }
        reply.a(args)
      
        return
        }
      // Collects the absolute paths of the external cache dirs; Android puts null entries there
      // for unavailable storage, and these are skipped, so two volumes with one unmounted give one
      // path.
      14-> {
        val pathProviderApi = target as yd.a_2.b_2
        val args = ArrayList<Any?>()

        try {
          val pathProvider = pathProviderApi as yd.b_2
          val paths = ArrayList<Any?>()
          for (file in pathProvider.a.externalCacheDirs) {
            if (file != null) {
              paths.add(file.absolutePath)
            }
          }
          args.add(0, paths)
        } catch (error: Throwable) {
          args.clear()
          args.addAll(yd.a_2.a(error))
        }
        reply.a(args)
      
        return
        }
      15-> {
        val imageApi = target as ae.e_2.a_2
        val args = ArrayList<Any?>()
        val `get_photo_result`: ArrayList<Any?> = message as ArrayList<Any?>
        val arg_message = `get_photo_result`[0] as ae.e_2.b_2?

        try {
        // Passes the message to b and replies with whatever it returns.
        args.add(0, (imageApi as n_2).b(arg_message))
        } catch (error: Throwable) {
          args.clear()
          args.addAll(ae.e_2.a(error))
        }
        reply.a(args)
      
        return
        }
      17-> {
      val params = message as List<Any?>
      val arg_instance = params[0] as CookieManager
      val callback = be.d0_2(reply)

      // reply is handed to the callback wrappers given to removeAllCookies, so this branch never
      // calls reply.a itself.
      arg_instance.removeAllCookies(be.j_2(callback))
      
      return
      }
      18-> {
      var wrapped10: List<Any?>
      val params = message as List<Any?>
      val arg_instance = params[0] as WebSettings

      try {
        wrapped10 = MeetingMetaData.wrapResult(arg_instance.userAgentString)
      } 
      catch (error: Throwable) {
        // Errors here use the g7.a_2.f encoding, not MeetingMetaData.wrapError.
        wrapped10 = g7.a_2.f(error)
      } 
      reply.a(wrapped10)
      
      return
      }
      else -> {
      // Any type not listed above lands here and passes WebStorage.getInstance() with the Long at
      // index 0 to res.a.b.a.
      var wrapped10: List<Any?>
      val res = target as c1_2
      val params = message as List<Any?>
      val arg_instance = params[0] as Long
      
      try {
        res.a.b.a(WebStorage.getInstance(), arg_instance)
        wrapped10 = MeetingMetaData.wrapResult(null)
      } 
      catch (error: Throwable) {
        wrapped10 = g7.a_2.f(error)
      } 
      reply.a(wrapped10)
      
      return
      }
    }
  }

  /**
   * Type 3 passes target itself to listener.O; any other type passes the K field of the target's
   * enclosing instance.
   */
  override fun invoke(p1: Any?):Unit  {
    when(type) {
      3->{
        val metadata = target as c1.r_2
        val listener = p1 as c1.x_2.b_2
        listener.O(metadata)
      }
      else->{
        val componentListener = target as j1.d0_2.b_2
        (p1 as c1.x_2.b_2).O(componentListener.`this$0`.K)
      }
    }
  }
  override fun onComplete(task: Task<Any?>) {
    val b: m0_2.a_2 = target as m0_2.a_2
    // Resolves b.b with null whatever the task's outcome, since the task is never inspected;
    // trySetResult leaves an already-set result untouched.
    b.b.trySetResult(null)
  }
  override fun onFailure(p0: Exception): Unit {
    val activity = target as HiddenActivity
    // Only an exception of this status type whose code is in n0.a_2.a counts as interrupted; any
    // other failure reports no credentials.
    val errorType = if (p0 is com.google.android.gms.common.api.b_2
        && n0.a_2.a.contains(p0.statusCode)) "GET_INTERRUPTED" else "GET_NO_CREDENTIALS"
    // activity.a must be set before this callback runs, or this throws.
    val resultReceiver = activity.a!!
    activity.a(resultReceiver, errorType, "During begin sign in, failure response from one tap: " + p0.message)
  }

  /**
   * Forwards the string unchanged to f on the target.
   */
  override fun a( p0: String?): Unit {
    (target as xd.h_2).f(p0)
  }
}
