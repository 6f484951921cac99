/*
 * Holds a peer id as an immutable data class with value equality.
 */
package app.auth

data class AuthPayload(
    val peerId: String
)
