/*
 * Packs five different callbacks into one Action2 object, and originalIndex chooses which body
 * invoke runs on the single parameter. Index 0 resumes a continuation with an unboxed Result.
 * Index 1 turns a frame request into a flow. Indexes 2, 3 and any other value treat the parameter
 * as a completion cause and react by cancelling a call, disposing a handle or cancelling a job.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.Result;
import kotlin.Unit;

import okhttp3.internal.connection.RealCall;

public final class CallbackDispatcher implements Action2 {
    public final Object callback;
    /**
     * Selects the branch in invoke; any value other than 0 to 3 falls to the default branch.
     */
    public final int originalIndex;

    public CallbackDispatcher(Object callback, int originalIndex) {
        this.originalIndex = originalIndex;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object param) {
        switch (this.originalIndex) {
            case 0: {
                // The parameter arrives boxed as a Result, so it is unwrapped before resumeWith
                // receives it.
                Object result = ((Result) param).unbox_impl();
                rea continuation = (rea) callback;
                continuation.resumeWith(result);
                return Unit.INSTANCE;
            }
            case 1: {
                FrameRequest request = (FrameRequest) param;
                StreamRepository repo = (StreamRepository) callback;
                Frame frame = request.getFrame();
                FrameListener listener = new FrameListener(frame, repo);
                FrameStream stream = repo.stream;
                frame.metadata.getFrameNumber();
                // The flow reads from the repository's stream and feeds the listener built for
                // this one frame.
                return FlowBuilder.build(new FrameFlow(stream, listener), true);
            }
            case 2: {
                Throwable cause = (Throwable) param;
                RealCall call = (RealCall) callback;
                call.cancel();
                return Unit.INSTANCE;
            }
            case 3: {
                Throwable cause = (Throwable) param;
                o74 handle = (o74) callback;
                handle.dispose();
                return Unit.INSTANCE;
            }
            default: {
                Throwable cause = (Throwable) param;
                // A null cause does nothing; otherwise only the cause's message is carried into
                // the new CancellationException, not the cause itself.
                if (cause != null) {
                    qz6 job = (gz6) callback;
                    String message = cause.getMessage();
                    job.v(new CancellationException(message));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
