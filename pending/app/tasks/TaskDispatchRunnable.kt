/*
 * Runs one of many unrelated tasks on a Runnable, chosen by type, with owner and entry cast to
 * whatever the chosen branch needs. The largest branch takes the lines of one incoming RTSP
 * message. A status line marks a response: it is paired with its pending request by CSeq and
 * handled by status code and then by request method. Any other message is answered with a 405
 * response built from the request's CSeq. Other branches restore a stored App Check token,
 * complete TaskCompletionSource tasks, and post a string on a Flutter pigeon channel.
 */
package app.tasks

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import android.util.Pair
import android.util.SparseArray
import androidx.fragment.app.c1_2
import androidx.fragment.app.d1_2
import androidx.media3.exoplayer.rtsp.RtspMediaSource
import androidx.media3.exoplayer.rtsp.d_2
import androidx.media3.exoplayer.rtsp.e_2
import androidx.media3.exoplayer.rtsp.f_2
import androidx.media3.exoplayer.rtsp.h_2
import be.j0_2
import be.r1_2
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import app.tasks.a0_2
import app.tasks.j_2
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.regex.Pattern
import app.collect.o0_2
import app.collect.p0_2
import v1.g_2

/**
 * owner and entry are only checked by the casts inside run(), so they must match the branch that
 * type selects.
 */
class TaskDispatchRunnable(val type: Int, val owner: Any?, val entry: Any?) : Runnable {
    override fun run() {
        when (type) {
            0 -> (owner as j_2).addObserverForBackInvoker(entry as a0_2)
            1 -> (owner as androidx.fragment.app.e_2).a(entry as c1_2.c_2)
            2 -> {
                val pair = entry as Pair<*, *>
                (owner as j1.c1_2.a_2).`this$0`.h.a0(pair.first as Int, pair.second as z1.x_2.b_2)
            }
            3 -> {
                // message holds one RTSP message as a list of lines. Its first line decides
                // whether it is treated as a response or as a request from the server.
                val messageListener = owner as d_2.b_2
                val message = entry as List<String>
                val client = messageListener.`this$0`
                d_2.d(client, message)
                val statusPattern: Pattern = h_2.b
                val isResponse = statusPattern.matcher(message[0]).matches()
                val sender = client.u
                if (isResponse) {
                    val matcher = statusPattern.matcher(message[0])
                    g7.a_2.o(matcher.matches())
                    val statusCode = Integer.parseInt(matcher.group(1)!!)
                    // The first empty line separates the headers from the body. For ["RTSP/1.0 200
                    // OK", "CSeq: 3", "", "v=0"], bodyStart is 2, the header lines are index 1
                    // only, and the body is "v=0".
                    val bodyStart = message.indexOf("")
                    g7.a_2.o(bodyStart > 0)
                    val headerBuilder = e_2.a_2()
                    headerBuilder.b(message.subList(1, bodyStart))
                    val headers = e_2(headerBuilder)
                    val body = message.subList(bodyStart + 1, message.size)
                        .joinToString(separator = h_2.h) { Objects.requireNonNull(it) }
                    // Every response must carry a numeric CSeq; without one, the !! or parseInt
                    // throws.
                    val sequence = Integer.parseInt(headers.b("CSeq")!!)
                    val pendingRequests: SparseArray<v1.j_2> = client.t
                    val request = pendingRequests.get(sequence)
                    // A response with no pending request under its CSeq is ignored. Because the
                    // match is removed, a repeated response with the same CSeq is also ignored.
                    if (request != null) {
                        pendingRequests.remove(sequence)
                        val listener = client.a
                        val method = request.b
                        try {
                            if (statusCode != 200) {
                                val exception: RtspMediaSource.c_2 = when (statusCode) {
                                    401 -> {
                                        // A 401 is retried only once, and only when x is set. E is
                                        // set after the resend, so a second 401 falls through to
                                        // the error below.
                                        if (client.x != null && !client.E) {
                                            val authHeaders = headers.a.e(e_2.a("WWW-Authenticate"))
                                            if (authHeaders.isEmpty()) {
                                                throw c1.u_2.b("Missing WWW-Authenticate header in a 401 response.", null)
                                            }
                                            // Use the first supported authentication scheme, else the last one offered
                                            for (i in 0 until authHeaders.size) {
                                                // Each parsed header replaces B, so B keeps the
                                                // first entry whose a is 2, or otherwise the last
                                                // one offered.
                                                val authorization = h_2.e(authHeaders[i] as String)
                                                client.B = authorization
                                                if (authorization.a == 2) {
                                                    break
                                                }
                                            }
                                            sender.b()
                                            client.E = true
                                            return
                                        }
                                        RtspMediaSource.c_2(h_2.g(method) + " " + statusCode)
                                    }
                                    461 -> {
                                        val text = h_2.g(method) + " " + statusCode
                                        // The Transport header is read from the original request,
                                        // not from the response, and must be present.
                                        val transport = request.c.b("Transport")!!
                                        // A 461 to method 10 whose requested transport does not
                                        // mention TCP produces a d_2 exception instead of the
                                        // usual c_2.
                                        if (method == 10 && !transport.contains("TCP")) {
                                            RtspMediaSource.d_2(text)
                                        } else {
                                            RtspMediaSource.c_2(text)
                                        }
                                    }
                                    301, 302 -> {
                                        // C is reset to 0 unless it holds -1.
                                        if (client.C != -1) {
                                            client.C = 0
                                        }
                                        val location = headers.b("Location")
                                        if (location == null) {
                                            (listener as f_2.b_2).c("Redirection without new location.", null)
                                            return
                                        }
                                        // The new location replaces v_3 and x, and a method-2
                                        // request is sent to it with session y.
                                        val uri = Uri.parse(location)
                                        client.v_3 = h_2.f(uri)
                                        client.x = h_2.d(uri)
                                        sender.c(sender.a(2, client.y, p0_2.t, client.v_3))
                                        return
                                    }
                                    else -> RtspMediaSource.c_2(h_2.g(method) + " " + statusCode)
                                }
                                d_2.a(client, exception)
                                return
                            }
                            // A 200 response is handled by the method of the request it answers.
                            // Codes 1, 3, 7, 8, 9, 11 and 12 need nothing more. An unlisted code
                            // throws IllegalStateException, which neither catch below handles.
                            when (method) {
                                1, 3, 7, 8, 9, 11, 12 -> return
                                2 -> {
                                    messageListener.a(g_2(headers, v1.n_2.a(body)))
                                    return
                                }
                                4 -> {
                                    // If A is already set, the response is accepted without
                                    // sending anything.
                                    val publicMethods = t7.v.j(h_2.b(headers.b("Public")))
                                    if (client.A != null) {
                                        return
                                    }
                                    // An empty Public header means every method may be supported
                                    if (publicMethods.isEmpty() || publicMethods.contains(2)) {
                                        sender.c(sender.a(2, client.y, p0_2.t, client.v_3))
                                        return
                                    }
                                    (listener as f_2.b_2).c("DESCRIBE not supported.", null)
                                    return
                                }
                                5 -> {
                                    messageListener.b()
                                    return
                                }
                                6 -> {
                                    val rangeHeader = headers.b("Range")
                                    // A response without a Range header uses the default timing
                                    // v1.k.c.
                                    val timing = if (rangeHeader == null) v1.k.c else v1.k.a(rangeHeader)
                                    // A missing or unparsable RTP-Info header falls back to
                                    // o0_2.e, so it does not fail the whole response.
                                    val trackTimings = try {
                                        val rtpInfo = headers.b("RTP-Info")
                                        if (rtpInfo == null) o0_2.e else v1.l_2.a(client.v_3, rtpInfo)
                                    } catch (e: c1.u_2) {
                                        o0_2.e
                                    }
                                    messageListener.c(v1.i(timing, trackTimings))
                                    return
                                }
                                10 -> {
                                    val session = headers.b("Session")
                                    val transport = headers.b("Transport")
                                    // Both Session and Transport headers are required; a missing
                                    // one is reported through the c1.u_2 catch below.
                                    if (session == null || transport == null) {
                                        throw c1.u_2.b("Missing mandatory session or transport header", null)
                                    }
                                    val sessionHeader = h_2.c(session)
                                    g7.a_2.y(client.C != -1)
                                    // C becomes 1 and the session fields y and z come from the
                                    // parsed Session header before client.e() runs.
                                    client.C = 1
                                    client.y = sessionHeader.a
                                    client.z = sessionHeader.b
                                    client.e()
                                    return
                                }
                                else -> throw IllegalStateException()
                            }
                        } catch (e: c1.u_2) {
                            // Parse failures and IllegalArgumentException both become a c_2
                            // exception handed to d_2.a, the same route used for error status
                            // codes.
                            d_2.a(client, RtspMediaSource.c_2(e))
                        } catch (e: IllegalArgumentException) {
                            d_2.a(client, RtspMediaSource.c_2(e))
                        }
                    }
                } else {
                    // Requests from the server are answered with 405 Method Not Allowed
                    val matcher = h_2.a.matcher(message[0])
                    g7.a_2.o(matcher.matches())
                    h_2.a(matcher.group(1)!!)
                    Uri.parse(matcher.group(2)!!)
                    val bodyStart = message.indexOf("")
                    g7.a_2.o(bodyStart > 0)
                    val headerBuilder = e_2.a_2()
                    headerBuilder.b(message.subList(1, bodyStart))
                    val headers = e_2(headerBuilder)
                    message.subList(bodyStart + 1, message.size)
                        .joinToString(separator = h_2.h) { Objects.requireNonNull(it) }
                    // The request's CSeq is reused in the response so the server can match the
                    // answer.
                    val sequence = Integer.parseInt(headers.b("CSeq")!!)
                    val owningClient = sender.`this$0`
                    val responseHeaders = e_2(e_2.a_2(sequence, owningClient.c, owningClient.y))
                    g7.a_2.o(responseHeaders.b("CSeq") != null)
                    val responseBuilder = t7.v.a_2<String>()
                    // The status line reads "RTSP/1.0 405 Method Not Allowed".
                    responseBuilder.c(f1.b0_2.n("%s %s %s", "RTSP/1.0", 405, "Method Not Allowed"))
                    val headerMap = responseHeaders.a
                    val headerKeys = headerMap.d
                    var keySet = headerKeys.b
                    // The key set is built on first use and cached in headerKeys.b, so later calls
                    // reuse it.
                    if (keySet == null) {
                        keySet = headerKeys.d()
                        headerKeys.b = keySet
                    }
                    val names = keySet.h_4()
                    while (names.hasNext()) {
                        val name = names.next() as String
                        val values = headerMap.e(name)
                        // Each value gets its own line, so a header name with several values
                        // appears on several lines.
                        for (i in 0 until values.size) {
                            responseBuilder.c(f1.b0_2.n("%s: %s", name, values[i]))
                        }
                    }
                    // After the header lines come two empty entries; the first is the blank line
                    // that, as parsed above, ends the headers.
                    responseBuilder.c("")
                    responseBuilder.c("")
                    val response = responseBuilder.f()
                    d_2.d(owningClient, response)
                    owningClient.w.d(response)
                    // sender.a is raised to at least one more than the request's CSeq. For
                    // example, with CSeq 5 and a at 3, a becomes 6; with a at 9, it stays 9.
                    sender.a = Math.max(sender.a, sequence + 1)
                }
            }
            4 -> {
                // The cast only checks owner's type; the work happens on entry.
                owner as g2.c_2.g_2
                (entry as g2.s_2).onFirstFrameRendered()
            }
            5 -> {
                owner as Runnable
                unnamed.g_2.o(entry)
                throw NullPointerException()
            }
            6 -> {
                val appCheck = owner as f8.f_2
                val completionSource = entry as TaskCompletionSource<Void?>?
                val tag = f8.k.b.a
                val preferences: o8.p_2<SharedPreferences> = appCheck.e.a
                // A token is restored only when both the type and the token value are stored.
                val tokenType = preferences.get().getString("com.google.firebase.appcheck.TOKEN_TYPE", null)
                val token = preferences.get().getString("com.google.firebase.appcheck.APP_CHECK_TOKEN", null)
                var storedToken: f8.b_2? = null
                if (tokenType != null && token != null) {
                    try {
                        // The stored type string is mapped to index 0 or 1, which chooses f8.b_2.e
                        // or f8.b_2.d to rebuild the token.
                        when (d1_2.b(unnamed.k.q(tokenType))) {
                            0 -> storedToken = f8.b_2.e(token)
                            1 -> storedToken = f8.b_2.d(token)
                            else -> Log.e(tag, "Reached unreachable section in #retrieveAppCheckToken()", null)
                        }
                    } catch (e: IllegalArgumentException) {
                        Log.e(
                            tag,
                            android.support.v4.media.session.a_2.l(
                                "Failed to parse TokenType of stored token  with type [",
                                tokenType,
                                "] with exception: "
                            ).append(e.message).toString(),
                            null
                        )
                        // A type that cannot be parsed is logged, and both stored keys are removed
                        // so the same bad entry is not read again.
                        preferences.get().edit().remove("com.google.firebase.appcheck.APP_CHECK_TOKEN")
                            .remove("com.google.firebase.appcheck.TOKEN_TYPE").apply()
                    }
                }
                // m changes only when a token was rebuilt.
                if (storedToken != null) {
                    appCheck.m = storedToken
                }
                // The task succeeds with null even when no token was found.
                completionSource!!.setResult(null)
            }
            7 -> (owner as v9.c_2).f(entry as p.e_2)
            8 -> {
                val plugin = owner as sd.m_2
                val completionSource = entry as TaskCompletionSource<Void?>?
                try {
                    // v_3 is cleared only after c() returns; any exception from either step fails
                    // the task.
                    plugin.c()
                    sd.m_2.v_3.clear()
                    completionSource!!.setResult(null)
                } catch (e: Exception) {
                    completionSource!!.setException(e)
                }
            }
            9 -> {
                val intent = owner as Intent?
                val latch = entry as CountDownLatch?
                FlutterFirebaseMessagingBackgroundService.v.a(intent, latch)
            }
            10 -> {
                owner as ud.g_2
                val completionSource = entry as TaskCompletionSource<Any?>?
                try {
                    val firebaseMessaging = FirebaseMessaging.d()
                    val tokenProvider = firebaseMessaging.b
                    // If firebaseMessaging.b is set, its c() task is used. Otherwise a new
                    // TaskCompletionSource is filled by work queued on executor g.
                    val task: Task<*> = if (tokenProvider != null) {
                        tokenProvider.c()
                    } else {
                        val tokenSource = TaskCompletionSource<String>()
                        firebaseMessaging.g.execute(l1.g_2(4, firebaseMessaging, tokenSource))
                        tokenSource.task
                    }
                    // Tasks.await blocks this thread until the token task finishes and throws
                    // IllegalStateException on the main thread. Its failures and any other
                    // exception are passed to setException.
                    completionSource!!.setResult(ud.e_2(Tasks.await(task) as String?))
                } catch (e: Exception) {
                    completionSource!!.setException(e)
                }
            }
            else -> {
                val channel = owner as be.y_2
                val message = entry as String
                // The message is posted on the pigeon channel "JavaScriptChannel.postMessage" with
                // arguments built from the channel and message. The reply is handled by a j0_2
                // that wraps reply.
                val reply = be.x_2(0)
                val api = channel.b
                val registrar: be.g_2 = api.a as r1_2
                val codec = registrar.a()
                nd.b_2<Any?>(
                    registrar.a,
                    "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage",
                    codec,
                    null
                ).a(
                    unnamed.l_2.M(channel, message),
                    j0_2(reply, "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", 1)
                )
            }
        }
    }
}
