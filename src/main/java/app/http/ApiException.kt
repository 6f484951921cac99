/*
 * An exception that carries an HTTP status code and a message, and never has a cause.
 */
package app.http

class ApiException(
    val statusCode: Int,
    override val message: String
) : RuntimeException(message, null) {
    override val cause: Throwable? = null
}
