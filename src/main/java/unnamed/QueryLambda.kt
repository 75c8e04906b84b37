/*
 * Picks one of three handlers by kind: 0 parses a collectionId, runs AsyncTaskLambda on the
 * background context and encodes Unit; 1 runs MultiStateCoroutine and encodes its result as a
 * TagRecord list; any other kind runs SyncPipelineCoroutine and encodes a DataPage. A missing or
 * malformed required argument is logged and makes the call return null instead of an encoded
 * string.
 */
package unnamed

/** Reads a query from an argument map, runs it and returns the result encoded with the JSON codec. */
internal class QueryLambda(
    private val kind: Int,
) : suspend (Any?) -> Any? {

    override suspend operator fun invoke(p1: Any?): Any? {
        // kind is fixed at construction, so one instance always serves the same handler, and any
        // value other than 0 or 1 goes to invoke2.
        return when (kind) {
            0 -> invoke0(p1)
            1 -> invoke1(p1)
            else -> invoke2(p1)
        }
    }

    private suspend fun invoke0(p1: Any?): Any? {
        val map = p1 as Map<String, Any?>?
        val collectionId = map?.get("collectionId") as String? ?: run {
            Logger2.error("Missing collectionId")
            return null
        }
        // A null result from NumberParser is logged and ends the call with null.
        val id = NumberParser.parseLong(10, collectionId) ?: run {
            Logger2.error("Missing collectionId")
            return null
        }

        val sink = JsonCodec2.Default
        // The value returned by this run is discarded; the encoded reply is always Unit.
        DispatcherDefaults.runWithContext(WorkerContexts.background, AsyncTaskLambda(id, null, 1))
        return sink.encode(UnitCodec.instance, Unit)
    }

    private suspend fun invoke1(p1: Any?): Any? {
        val map = p1 as Map<String, Any?>?
        val tag = map?.get("tag") as String?
        val tagLevel = map?.get("tagLevel") as Int?
        val requestLimit =
            (map?.get("limit") as Int?) ?: run {
                Logger2.error("Missing limit")
                return null
            }
        val startKey = map?.get("startKey") as Long?

        val sink = JsonCodec2.Default
        // Only 1, 2 and 3 map to a TagLevel: tagLevel 2 becomes Level2, while 0 or 4 is logged and
        // returns null.
        val level = when (tagLevel?.toInt()) {
            null -> null
            1 -> TagLevel.Level1
            2 -> TagLevel.Level2
            3 -> TagLevel.Level3
            else -> {
                Logger2.error("Illegal level value.")
                return null
            }
        }

        val job = DispatcherDefaults.runWithContext(
            WorkerContexts.background,
            MultiStateCoroutine(requestLimit, startKey, tag, level, null)
        )

        return sink.encode(ElementListSerializer(TagRecord.serializer(), 0), job)
    }

    private suspend fun invoke2(p1: Any?): Any? {
        val map = p1 as Map<String, Any?>?
        val tag = map?.get("tag") as String?
        val tagLevel = map?.get("tagLevel") as Int?
        val requestLimit =
            (map?.get("limit") as Int?) ?: run {
                Logger2.error("Missing limit")
                return null
            }
        val startKey = map?.get("startKey") as Long?
        val startDate = map?.get("startTime") as Long?
        val endDate = map?.get("endTime") as Long?
        val dataGroup = map?.get("dataGroup")?.let { value ->
            (value as? List<Any?>)?.map { entry ->
                entry as? String ?: run {
                    Logger2.error("dataGroup values must be strings")
                    return null
                }
            } ?: run {
                Logger2.error("dataGroup must be a list")
                return null
            }
        }

        val sink = JsonCodec2.Default
        val level = when (tagLevel?.toInt()) {
            null -> null
            1 -> TagLevel.Level1
            2 -> TagLevel.Level2
            3 -> TagLevel.Level3
            else -> {
                Logger2.error("Illegal level value.")
                return null
            }
        }

        val job = DispatcherDefaults.runWithContext(
            WorkerContexts.background,
            SyncPipelineCoroutine(
                requestLimit,
                startKey,
                startDate,
                endDate,
                tag,
                level,
                dataGroup,
                null
            )
        )

        return sink.encode(DataPage.serializer(), job)
    }
}
