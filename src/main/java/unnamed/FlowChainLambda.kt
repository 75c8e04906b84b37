/*
 * Runs block on item and passes only non-null results to flow.d.
 */
package unnamed

internal suspend fun flowChainLambda(
    block: suspend (FlowItem) -> FlowItem?,
    flow: be9,
    item: FlowItem
) {
    block(item)?.let { flow.d(it) }
}
