package unnamed

private const val MAX_CAUSE_DEPTH = 50

internal class CauseChainWalker(
	private val root: Throwable?,
	private val seen: MutableSet<Throwable>,
) {
	// Yields the cause chain, stopping after MAX_CAUSE_DEPTH links or at a cause already seen.
	fun walk(): Sequence<Throwable> = sequence {
		var current = root
		var depth = 0
		// add returns false on a repeat, so a cyclic cause chain ends the walk.
		while (current != null && depth < MAX_CAUSE_DEPTH && seen.add(current)) {
			yield(current)
			depth++
			current = current.cause
		}
	}
}
