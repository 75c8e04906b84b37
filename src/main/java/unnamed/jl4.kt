/*
 * Writes a keyed, labelled record with a limit through the repository client, adding the kind's
 * loaded value and tag, or nulls when no kind is given.
 */
package unnamed

internal class StoreWriteJob(
    private val repository: Repository,
    private val recordKey: String,
    private val recordLabel: String,
    private val limit: Int,
    private val request: CacheKind?
) {
    suspend fun invokeSuspend(): Any? {
        return repository.client.write(
            recordKey,
            recordLabel,
            limit,
            request?.current?.load(),
            request?.tag
        )
    }
}
