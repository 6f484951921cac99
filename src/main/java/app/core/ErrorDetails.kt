package app.core

/**
 * A class that defines structure and kind of errors which are thrown on the client surface.
 */
class ErrorDetails {

    /**
     * The code is not kept; this passes the message on with null details.
     */
    constructor(code: ErrorCode, message: String) : this(
        message,
        null
    )

    constructor(code: ErrorCode2) : this(code.message, null)

    // The message is only required by the signature; only the details are kept.
    constructor(message: String, data: Map<String, Any?>? = null) {
        this.details = data
    }

    val details: Map<String, Any?>?
}
