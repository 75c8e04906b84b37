/*
 * Holds a task id, an optional name, a timeout and an untyped two-argument callback.
 */
package broadcast

internal class PendingTask(
    val taskId: String,
    val name: String?,
    val timeoutMillis: Long,
    val callback: Function2<*, *, *>,
)
