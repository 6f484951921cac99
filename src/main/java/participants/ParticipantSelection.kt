package participants

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop

/**
 * The peers the server picked for the active grid (socket service): the ranked peers, in rank
 * order, and the selected peers that must be shown besides them.
 */
internal class ParticipantSelection {
    val selectedPeers = LinkedHashSet<String>()
    val rankedPeers = RankedPeers()

    /** The lowest-ranked peer; every change of it refreshes the grid. */
    val lastRankedPeer = MutableStateFlow<String?>(null)
    val lastRankedPeerUpdates: Flow<String?> get() = lastRankedPeer.drop(1)
}

/** Peer ids ordered by the rank the server gave them (1 first); [indexById] holds each id's rank. */
internal class RankedPeers {
    val items = ArrayList<String>()
    val indexById = HashMap<String, Int>()

    /** Moves [id] to the place of [rank]; returns its new index, or -1 when it had that rank already. */
    fun update(rank: Int, id: String): Int {
        if (indexById[id] == rank) return -1
        items.remove(id)
        indexById[id] = rank
        val index = items.indexOfFirst { indexById.getValue(it) > rank }.let { if (it < 0) items.size else it }
        items.add(index, id)
        return index
    }

    fun indexOf(id: String) = items.indexOf(id)

    fun lastOrNull() = items.lastOrNull()

    fun toList() = items.toList()
}
