/*
 * Runs one of several deferred callbacks as a Runnable that can be posted to any executor or
 * handler, with an integer code choosing which one. The constructor stores the code and two
 * untyped payloads. run() casts the payloads to the types that branch expects, so a mismatched
 * payload throws ClassCastException when the task runs, not when it is built. The branches
 * dispatch results, forward errors and URIs, chain futures, track database transactions, report
 * screenshots, await a Firebase messaging call and start a background Flutter engine for
 * downloads.
 */
package app.tasks2

import android.content.Context
import android.content.res.AssetManager
import android.util.Pair
import calls.CallOperation
import app.channel.PigeonCallDispatcher
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import components.LazyValueSet
import db.Database
import events.EventSource.ResultValue
import futures.BaseResult
import futures.SettableResult
import hosts.HostRegistry.HostCallbacks
import inject.ValueProvider
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterCallbackInformation
import io.webrtc.EglRenderer
import io.webrtc.VideoFrame
import io.webrtc.VideoSource
import java.io.File
import java.util.concurrent.CountDownLatch
import ops.Operation
import renderer.RendererEvents
import routing.RouteEntry
import routing.RouteManager
import routing.RouteSession
import screenshot.ScreenshotWatcher
import video.VideoEvents
import vn.hunghd.flutterdownloader.DownloadWorker
import work.ForegroundTask

/**
 * p1 is always cast to a non-null type. p2 may be null only in codes 1 and 4, which cast it to a
 * nullable type.
 */
class BackgroundTaskRunner(
    private val code: Int,
    private val p1: Any,
    private val p2: Any?
) : Runnable {
    override fun run() {
        when (code) {

            0 -> {
                val callbacks = p1 as HostCallbacks
                val event = p2 as Pair<Int, ResultValue>
                callbacks.owner.handler.dispatchResult(event.first, event.second)
            }

            1 -> {
                val listener = p1 as RendererEvents.ErrorListener
                val error = p2 as Exception?
                listener.target.onError(error)
            }

            2 -> {
                val session = p1 as RouteSession
                // The session's callback must be a RouteManager.Callbacks, or the cast below
                // throws; only the entry's uri is forwarded.
                val entry = p2 as RouteEntry
                (session.callback as RouteManager.Callbacks).owner.listener.onUri(entry.uri)
            }

            4 -> {
                val dispatcher = p1 as VideoEvents.Dispatcher
                val client = p2 as IxtarixClient?
                dispatcher.listener.onClient(client)
            }

            5 -> {
                val task = p1 as ForegroundTask
                val result = p2 as SettableResult<Any?>
                // If the task's future is already cancelled, the result is cancelled with
                // interruption allowed; otherwise it adopts the worker's async result and
                // completes when that does.
                if (task.future.value !is BaseResult.Cancellation) {
                    result.setFuture(task.worker.getResultAsync())
                } else {
                    result.cancel(true)
                }
            }

            6 -> {
                val listener = p1 as LazyValueSet<Any?>
                val future = p2 as ValueProvider<Any?>
                // The lock keeps the null check and the add atomic. While values is null, the
                // provider is queued without being evaluated; once values exists, get() is called
                // at once and its value is stored.
                synchronized(listener) {
                    if (listener.values == null) {
                        listener.providers.add(future)
                    } else {
                        listener.values.add(future.get())
                    }
                }
            }

            7 -> {
                val plugin = p1 as Database
                val methodCall = p2 as Operation
                // A missing or non-Boolean argument gives null, which neither starts nor clears a
                // transaction.
                val inTransaction = methodCall.getArgument<Any?>("inTransaction") as? Boolean
                // A new transaction starts when one is requested without an existing transaction id
                val enteringTransaction = inTransaction == true &&
                    methodCall.hasTransactionIdKey() &&
                    methodCall.getArgument<Int?>("transactionId") == null
                // Example: with lastTransactionId 4, a call with inTransaction true and a
                // transactionId key mapped to null sets both ids to 5 before execute runs.
                if (enteringTransaction) {
                    plugin.currentTransactionId = ++plugin.lastTransactionId
                }
                // When execute returns false, only a transaction id started by this call is reset
                // to null, and no success reply is sent from here.
                if (!plugin.execute(methodCall)) {
                    if (enteringTransaction) {
                        plugin.currentTransactionId = null
                    }
                } else if (enteringTransaction) {
                    // The new id is returned to the caller, e.g. {transactionId=5}, so later calls
                    // can pass it.
                    val map = HashMap<String, Any?>()
                    map["transactionId"] = plugin.currentTransactionId
                    (methodCall as CallOperation).success(map)
                } else {
                    // false ends the current transaction; null leaves currentTransactionId
                    // unchanged.
                    if (inTransaction == false) {
                        plugin.currentTransactionId = null
                    }
                    (methodCall as CallOperation).success(null)
                }
            }

            8 -> {
                val listener = p1 as ScreenshotWatcher.Observer
                val file = p2 as File
                listener.owner.channel.invokeMethod("screenshot", file.path, null)
            }

            9 -> {
                val inputArgs = p1 as Map<*, *>
                val taskCompletionSource = p2 as TaskCompletionSource<Any?>

                try {
                    // Tasks.await blocks until the chained task finishes and throws if called on
                    // the main thread. A missing topic and any failure of the awaited task are
                    // caught and passed to the completion source.
                    val plugin = FirebaseMessaging.getInstance()
                    val topic = inputArgs["topic"] as String
                    Tasks.await(plugin.i.onSuccessTask(PigeonCallDispatcher(topic, 7)))
                    taskCompletionSource.setResult(null)
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
            }

            10 -> EglRenderer.b(p1 as EglRenderer, p2 as CountDownLatch)

            11 -> VideoSource.b(p1 as VideoSource, p2 as VideoFrame)

            // Starts the background Dart isolate once, then binds this worker to its channel
            else -> with(p1 as DownloadWorker) {
                // Any code without its own branch, such as 3, ends here. p2 is used only to read
                // the preferences; the engine is built from the worker's applicationContext.
                val context = p2 as Context
                // The check and the assignment of O both happen under the lock on
                // DownloadWorker.M, so only a caller that finds O null creates an engine.
                synchronized(DownloadWorker.M) {
                    if (DownloadWorker.O == null) {
                        val sharedPref = context.getSharedPreferences(
                            "vn.hunghd.downloader.pref",
                            Context.MODE_PRIVATE
                        )
                        // If no handle was stored, the default 0 is passed to the lookup below.
                        val callbackHandle =
                            sharedPref.getLong("callback_dispatcher_handle_key", 0)
                        DownloadWorker.O = FlutterEngine(applicationContext, null, false)
                        val callbackInfo =
                            FlutterCallbackInformation.lookupCallbackInformation(callbackHandle)
                        if (callbackInfo == null) {
                            // with is inline, so this return leaves run() itself, and no channel
                            // is created or bound.
                            v("Fatal: failed to find callback")
                            return
                        }
                        val appBundlePath =
                            FlutterInjector.instance().flutterLoader().findAppBundlePath()
                        val assets: AssetManager = applicationContext.assets
                        DownloadWorker.O?.dartExecutor
                            ?.executeDartCallback(
                                DartExecutor.DartCallback(
                                    assets,
                                    appBundlePath,
                                    callbackInfo
                                )
                            )
                    }
                }
                // O was assigned above when it was null. Each worker gets its own channel on the
                // shared engine's executor and registers itself to handle calls from Dart.
                val channel = MethodChannel(
                    DownloadWorker.O!!.dartExecutor,
                    "vn.hunghd/downloader_background"
                )
                v = channel
                channel.setMethodCallHandler(this)
            }
        }
    }
}
