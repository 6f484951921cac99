/*
 * Carries ICE parameters (lite flag, password, username fragment) as a serializable value that
 * only decoding can fill. All three start null. Equality and hashing cover all three fields.
 */
package outbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.outbound.IceParameters")
class IceParameters() {
    val iceLite: Boolean? = null
    val password: String? = null
    val usernameFragment: String? = null

    override fun toString(): String = "IceParameters(" +
            "iceLite=$iceLite, " +
            "password=$password, " +
            "usernameFragment=$usernameFragment)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IceParameters) return false
        if (iceLite != other.iceLite) return false
        if (password != other.password) return false
        if (usernameFragment != other.usernameFragment) return false
        return true
    }

    override fun hashCode(): Int {
        // Same 31-multiplier fold as IceCandidate. For example, only iceLite = true gives
        // true.hashCode() * 31 * 31.
        var hash = iceLite?.hashCode() ?: 0
        hash = hash * 31 + (password?.hashCode() ?: 0)
        return hash * 31 + (usernameFragment?.hashCode() ?: 0)
    }
}
