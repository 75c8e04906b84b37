/*
 * Holds one named boolean flag, keyed by name in GateKeeperStore.
 */
package gatekeeper

data class GateKeeper(
    val name: String,
    val value: Boolean
)
