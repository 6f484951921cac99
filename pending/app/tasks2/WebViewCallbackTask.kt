/*
 * Runs one of three deferred callbacks, chosen by taskType, and casts its four untyped arguments
 * to the types that branch needs. Types 0 and 1 pass an id and a payload to a dispatcher, together
 * with a reply target and context that may be null. Any other type sends a WebView request error
 * to Dart over a Pigeon BasicMessageChannel.
 */
package app.tasks2

import android.util.Pair
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import events.EventSource.ResultValue
import events.MessageDispatcher
import events.ReplyContext
import events.ReplyTarget
import hosts.HostRegistry.HostCallbacks
import io.flutter.plugin.common.BasicMessageChannel
import unnamed.ErrorMessages
import webview.ErrorReply
import webview.ProxyRegistrar
import webview.ResultCallback
import webview.WebViewClientProxy.WebViewClientHandler

class WebViewCallbackTask(
    private val firstArg: Any,
    private val secondArg: Any,
    private val thirdArg: Any?,
    private val fourthArg: Any?,
    private val taskType: Int,
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (taskType) {
            0 -> {
                val api = firstArg as HostCallbacks
                val reply = secondArg as Pair<Int, ResultValue>
                val replyImpl = thirdArg as ReplyTarget?
                val replyInterfaceImpl = fourthArg as ReplyContext?
                val id = reply.first
                val replyOBj = reply.second
                api.owner.handler.dispatch(
                    id,
                    replyOBj,
                    replyImpl,
                    replyInterfaceImpl,
                )
            }

            // Works like type 0, but the id and payload come from DispatchArgs, and the dispatcher
            // is passed in directly instead of being reached through the host callbacks' owner.
            1 -> {
                val firstArg = firstArg as MessageDispatcher.DispatchArgs
                val secondArg = secondArg as MessageDispatcher
                val dispatchFunc = thirdArg as ReplyTarget?
                val reply = fourthArg as ReplyContext?
                secondArg.dispatch(
                    firstArg.id,
                    firstArg.payload,
                    dispatchFunc,
                    reply,
                )
            }

            else -> {
                // All four arguments are cast to non-null types here, so a missing request or
                // error throws before anything is sent.
                val api = firstArg as WebViewClientHandler
                val getViewFn = secondArg as WebView
                val requestArg = thirdArg as WebResourceRequest
                val errorArg = fourthArg as WebResourceError
                val callback = ResultCallback(2)
                // The channel uses the registrar's binary messenger and codec, so the message is
                // encoded the way the Dart side of this channel decodes it.
                val registrar = api.api.messenger as ProxyRegistrar
                val channelName =
                    "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError"
                val basicMessageChannel =
                    BasicMessageChannel<Any?>(
                        registrar.binaryMessenger,
                        channelName,
                        registrar.codec,
                        null,
                    )
                // The message is built from the handler, view, request and error. The reply goes
                // to ErrorReply, which receives the callback and the channel name.
                basicMessageChannel.send(
                    ErrorMessages.build(api, getViewFn, requestArg, errorArg),
                    ErrorReply(callback, channelName, 3),
                )
            }
        }
    }
}
