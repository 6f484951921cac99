package app.media2

import kotlinx.serialization.Serializable

/** The DTLS role of a transport end, named as in the signalling JSON. */
@Serializable
enum class DtlsRole {
    auto, client, server;

    companion object {
        /** Each role by its name: "auto", "client" or "server". */
        val byRole: Map<String, DtlsRole> = entries.associateBy { it.name }

        /** The signalling name of each role. */
        val names: Map<DtlsRole, String> = entries.associateWith { it.name }
        val roleNames: Map<DtlsRole, String> get() = names
    }
}
