/*
 * Forwards items, keys, request state and result to SliceRepository.process and returns its value;
 * owner, scope and config go unused.
 */
package unnamed

suspend fun processItems(
    owner: ItemProvider,
    items: List<*>,
    keys: Set<*>,
    scope: CoroutineScopeRef,
    state: HttpRequest2,
    result: Any?,
    config: ConfigHolder
): Any? {
    return SliceRepository.process(items, keys, state, result)
}
