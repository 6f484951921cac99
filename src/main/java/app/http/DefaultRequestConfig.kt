/*
 * Adds headers to each request built by a client that installs DefaultRequest with this block: a
 * bearer token and a tracing id taken from the session, a fixed client version header, and a JSON
 * content type.
 */
package app.http

import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

class DefaultRequestConfig(
    private val session: SessionCredentials,
) : (DefaultRequest.DefaultRequestBuilder) -> Unit {
    override fun invoke(builder: DefaultRequest.DefaultRequestBuilder) {
        // The session is read each time invoke runs, so a token that changes later is used from
        // then on.
        builder.header(HttpHeaders.Authorization, "Bearer ${session.token}")
        builder.header("dyte-tracing-id", session.tracingId)
        builder.header("X-Dyte-Mobile-Core-Version", "1.39.0")
        builder.contentType(ContentType.Application.Json)
    }
}
