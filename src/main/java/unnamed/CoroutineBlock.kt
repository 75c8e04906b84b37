/*
 * Works as a numbered dispatch table that can be called as a suspend function. Depending on
 * caseIndex, a block either passes its stored input to one of the owner's map handlers, or
 * switches coroutine context and runs a new block of the paired case with the argument it
 * received. Case 11 switches to the main dispatcher's immediate variant; every other switch uses
 * the owner's background context.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Even cases switch to a context and run the preceding odd case there with the received argument;
// odd cases and case 0 hand the captured map to the owner.
class CoroutineBlock(private val caseIndex: Int, private val owner: Client, private var input: Any? = null) : suspend (Any?) -> Any? {
	/**
	 * The argument is used only by switching cases, where it becomes the inner block's input;
	 * handler cases ignore it and cast input, so a null or non-map input fails the cast.
	 */
	override suspend fun invoke(argument: Any?): Any? = when (caseIndex) {
		0 -> owner.applyOnMain(input as MutableMap<*, *>)
		1 -> owner.handleMap(input as MutableMap<*, *>)
		2 -> withContext(owner.backgroundContext, CoroutineBlock(1, owner, argument))
		3 -> owner.processMap(input as MutableMap<*, *>)
		4 -> withContext(owner.backgroundContext, CoroutineBlock(3, owner, argument))
		5 -> owner.applyMap(input as MutableMap<*, *>)
		6 -> withContext(owner.backgroundContext, CoroutineBlock(5, owner, argument))
		7 -> owner.consumeMap(input as MutableMap<*, *>)
		8 -> withContext(owner.backgroundContext, CoroutineBlock(7, owner, argument))
		9 -> owner.acceptMap(input as MutableMap<*, *>)
		10 -> withContext(owner.backgroundContext, CoroutineBlock(9, owner, argument))
		11 -> withContext(Dispatchers.Main.immediate, CoroutineBlock(0, owner, argument))
		12 -> owner.submitMap(input as MutableMap<*, *>)
		13 -> withContext(owner.backgroundContext, CoroutineBlock(12, owner, argument))
		14 -> owner.dispatchMap(input as MutableMap<*, *>)
		15 -> withContext(owner.backgroundContext, CoroutineBlock(14, owner, argument))
		16 -> owner.forwardMap(input as MutableMap<*, *>)
		17 -> withContext(owner.backgroundContext, CoroutineBlock(16, owner, argument))
		18 -> owner.publishMap(input as MutableMap<*, *>)
		19 -> withContext(owner.backgroundContext, CoroutineBlock(18, owner, argument))
		20 -> owner.mergeMap(input as MutableMap<*, *>)
		21 -> withContext(owner.backgroundContext, CoroutineBlock(20, owner, argument))
		22 -> owner.updateFromMap(input as MutableMap<*, *>)
		23 -> withContext(owner.backgroundContext, CoroutineBlock(22, owner, argument))
		// Every index not listed, whether negative or above 24, falls to the else branch, which
		// runs this case on the background context.
		24 -> owner.commitMap(input as MutableMap<*, *>)
		else -> withContext(owner.backgroundContext, CoroutineBlock(24, owner, argument))
	}
}
