/*
 * Holds a priority, and dispatchEach passes every item of a kind to one handler.
 */
package unnamed

class PriorityHolder(val priority: Int) {

    companion object {
        @JvmStatic
        suspend fun dispatchEach(kind: CacheKind, handler: Handler3) {
            for (item in kind.items) handler.handle(kind.name, item.type, item)
        }
    }
}
