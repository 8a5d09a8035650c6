/*
 * Keeps gate lists per app id in concurrent maps; each put replaces that app's whole set.
 */
package gatekeeper

import java.util.concurrent.ConcurrentHashMap

class GateKeeperStore {

    val gateKeepers = ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>()

    /**
     * Returns a fresh copy, or null only if the app was never stored; order follows map iteration,
     * not input order.
     */
    fun getGateKeepers(appId: String): List<GateKeeper>? {
        val store = gateKeepers[appId]
        if (store == null) return null
        val result = ArrayList<GateKeeper>(store.size)
        for (entry in store.entries) {
            result.add(entry.value)
        }
        return result
    }

    fun putGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        val store = ConcurrentHashMap<String, GateKeeper>()
        // Duplicate names collapse, and the last entry in the list wins.
        gateKeeperList.forEach {
            store[it.name] = it
        }
        gateKeepers[appId] = store
    }
}
