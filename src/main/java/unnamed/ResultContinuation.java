/*
 * Continuation frame for PeerConnectionHelper.b: resuming stores the value in result, flags label,
 * and calls PeerConnectionHelper.b again with this frame.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class ResultContinuation extends Continuation2 {
	public String name;
	public Object result;
	public DeviceInfo repository;
	public int label;
	public ResultContinuation(Continuation completion) {
		super(completion);
	}
	
	@Override
	public final Object invokeSuspend(Object o) {
		this.result = o;
		// Marks the continuation as resumed.
		this.label |= Integer.MIN_VALUE;
		return PeerConnectionHelper.b(null, this);
	}
}
