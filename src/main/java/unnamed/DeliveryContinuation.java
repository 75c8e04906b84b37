/*
 * Holds the suspended state of FileSyncWriter.write, including the two file streams open across
 * suspension. invokeSuspend records the resumed value and calls write again with this
 * continuation.
 */
package unnamed;

import java.io.FileOutputStream;

public final class DeliveryContinuation extends Continuation2 {
    public Object result;
    public int label;
    /**
     * Stream references kept here so that the resumed write can still reach them after suspending.
     */
    public FileOutputStream output;
    public FileOutputStream stream;
    public final FileSyncWriter this$0;

    public DeliveryContinuation(FileSyncWriter writer, Continuation2 completion) {
        super(completion);
        this.this$0 = writer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // flag the continuation as resumed before re-entering the suspend function
        this.label |= Integer.MIN_VALUE;
        return this.this$0.write(null, this);
    }
}
