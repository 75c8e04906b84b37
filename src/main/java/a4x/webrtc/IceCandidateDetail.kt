/*
 * Turns one ICE candidate text line into typed fields using a single regex, and parse returns null
 * when nothing matches.
 */
package a4x.webrtc

data class IceCandidateDetail(
    val foundation: String,
    val componentId: Int,
    val transport: String,
    val priority: Long,
    val ip: String,
    val port: Int,
    val type: String,
    val raddr: String?,
    val rport: Int?,
    val generation: Int,
    val ufrag: String,
    val networkId: Int,
    val networkCost: Int
) {
    companion object {
        /**
         * The raddr/rport pair and generation may be absent, but ufrag, network-id and
         * network-cost must all be present.
         */
        private val regex = Regex(
            "candidate:(\\S+) (\\d+) (\\S+) (\\d+) (\\S+) (\\d+) typ (\\S+)" +
                    "(?: raddr (\\S+) rport (\\d+))?" +
                    "(?: generation (\\d+))? ufrag (\\S+) network-id (\\d+) network-cost (\\d+)"
        )

        fun parse(input: String): IceCandidateDetail? {
            // find matches anywhere in the input, so text before "candidate:" is tolerated.
            val match = regex.find(input) ?: return null
            val groups = match.groupValues
            // Unmatched optional groups are empty in groupValues, so "... typ host ufrag ab
            // network-id 1 network-cost 10" yields raddr null, rport null and generation 0; digit
            // runs too long for Int or Long make toInt or toLong throw.
            return IceCandidateDetail(
                foundation = groups[1],
                componentId = groups[2].toInt(),
                transport = groups[3],
                priority = groups[4].toLong(),
                ip = groups[5],
                port = groups[6].toInt(),
                type = groups[7],
                raddr = match.groups[8]?.value,
                rport = groups.getOrNull(9)?.toIntOrNull(),
                generation = groups.getOrNull(10)?.toIntOrNull() ?: 0,
                ufrag = groups[11],
                networkId = groups[12].toInt(),
                networkCost = groups[13].toInt()
            )
        }
    }
}
