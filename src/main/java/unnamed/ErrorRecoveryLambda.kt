package unnamed

class ErrorRecoveryLambda(private val items : List<Any?>, private val variant : Int) {
    // Hands the resolved exception to the items and then yields it as the result.
    suspend fun run(collector : FlowCollector3, exception : Throwable) : Throwable {
        val resolved = unwrapException(exception)
        // Items receive the unwrapped exception, the same object returned.
        recoverItems(items, resolved, collector)
        return resolved
    }
}
