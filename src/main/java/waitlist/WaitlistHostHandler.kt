package waitlist

import app.core.Result
import kotlinx.coroutines.flow.Flow

/** The waiting room as its host handles it on the socket service (DefaultWaitlistHostSocketHandler). */
interface WaitlistHostHandler {
    suspend fun acceptWaitlistedParticipant(userIds: List<String>): Result<Unit, Exception>

    suspend fun rejectWaitlistedParticipant(userIds: List<String>): Result<Unit, Exception>

    suspend fun getWaitlistedParticipants(): List<WaitlistedParticipant>

    /** The waitlist snapshots and the joins of peers, for as long as it is collected. */
    fun hostEvents(): Flow<WaitlistEvent>
}
