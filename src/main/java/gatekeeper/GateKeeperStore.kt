/*
 * Caches gatekeeper flags per app id in nested concurrent maps. putGateKeepers replaces an app's
 * whole set, and getGateKeepers returns null for an unknown id.
 */
package gatekeeper

import java.util.concurrent.ConcurrentHashMap

class GateKeeperStore {

    val cache = ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>()

    fun getGateKeepers(appId: String): List<GateKeeper>? {
        val map = cache[appId]
        return map?.map { it.value }
    }

    fun putGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        val map = ConcurrentHashMap<String, GateKeeper>()
        // If two entries share a name, the later one in the list wins.
        gateKeeperList.forEach { map[it.name] = it }
        cache[appId] = map
    }

}
