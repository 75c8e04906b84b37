/*
 * Continuation for a suspended SocketChannels.openChannel call. It keeps that call's result,
 * label, channel and key between suspensions.
 */
package unnamed;

import java.nio.channels.SocketChannel;

import kotlin.coroutines.Continuation;

public final class SocketConnectContinuation extends Continuation2 {
    public Object result;
    public int label;
    public SocketChannel channel;
    public ConnectionKey key;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets label's sign bit, then re-enters openChannel with null arguments and this object as
        // the continuation.
        this.label |= Integer.MIN_VALUE;
        return SocketChannels.INSTANCE.openChannel(null, null, null, this);
    }

    // 保存挂起续体以便恢复执行
    public SocketConnectContinuation(Continuation completion) {
        super(completion);
    }
}
