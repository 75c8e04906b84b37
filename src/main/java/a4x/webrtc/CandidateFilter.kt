/*
 * Collects ICE candidates into a lock-guarded list, accepting one only while the list is under
 * maxCandidates, when its transport and type strings equal a configured entry's value, and when
 * its ip has no colon; clear empties the list under the same lock.
 */
package a4x.webrtc

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class CandidateFilter(
    private val maxCandidates: Int = Int.MAX_VALUE,
    private val supportTypes: List<CandidateType> = listOf(
        CandidateType.Host,
        CandidateType.Relay,
        CandidateType.Srflx
    ),
    private val supportTransports: List<TransportProtocol> = listOf(
        TransportProtocol.UDP
    ),
) {
    private val candidates = mutableListOf<IceCandidateDetail>()
    private val lock = ReentrantLock()

    fun addCandidate(candidateDetail: IceCandidateDetail): Boolean {
        return lock.withLock {
            // The cap is checked before anything else, so with maxCandidates 0 every call returns
            // false.
            if (candidates.size >= maxCandidates) return@withLock false
            if (!supportTransports.map { it.value }.contains(candidateDetail.transport)) return@withLock false
            if (!supportTypes.map { it.value }.contains(candidateDetail.type)) return@withLock false
            // IPv6 addresses are rejected
            if (candidateDetail.ip.contains(":")) return@withLock false
            candidates.add(candidateDetail)
            true
        }
    }

    fun clear() {
        lock.withLock {
            candidates.clear()
        }
    }


}
