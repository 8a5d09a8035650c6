/*
 * A named boolean gate, keyed by its name inside GateKeeperStore.
 */
package gatekeeper

data class GateKeeper(
    val name: String,
    val value: Boolean,
)
