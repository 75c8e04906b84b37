/*
 * Holds one untyped target and uses it in two unrelated ways. dispatchCommand casts the target to
 * a logging component, picks one of its log channels from the command number and two flags, then
 * calls the channel method that matches the argument count. call casts the target to a task state
 * and chains a new step onto that state's pending future, run on the state's own executor. Each
 * method needs the target to be of its matching type, or the cast fails.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

public final class CommandDispatcher implements FutureCallable {

    public Object target;

    public CommandDispatcher(Object target) {
        this.target = target;
    }

    public CommandDispatcher() {}

    public void dispatchCommand(int uid, String clientId, List args, boolean elements, boolean response) {
        Headers component = (LoggingComponent) this.target;
        LogChannel channel;
        // Switching on uid - 1 maps uid 1 to V, uid 2 to B, C or A, and uid 4 to W, and uid 5 to
        // L, M or H. Uid 3 and every other value take Q.
        switch (uid - 1) {
            case 0: {
                LogChannels channels = ((LoggingContext) component.g).A;
                LoggingContext.k(channels);
                channel = channels.V;
                break;
            }
            case 1:
                // When elements is true it takes priority over response; response only chooses
                // between the two remaining channels.
                if (elements) {
                    LogChannels channels = ((LoggingContext) component.g).A;
                    LoggingContext.k(channels);
                    channel = channels.B;
                    break;
                } else if (!response) {
                    LogChannels channels = ((LoggingContext) component.g).A;
                    LoggingContext.k(channels);
                    channel = channels.C;
                    break;
                } else {
                    LogChannels channels = ((LoggingContext) component.g).A;
                    LoggingContext.k(channels);
                    channel = channels.A;
                    break;
                }
            case 3: {
                LogChannels channels = ((LoggingContext) component.g).A;
                LoggingContext.k(channels);
                channel = channels.W;
                break;
            }
            case 4:
                if (elements) {
                    LogChannels channels = ((LoggingContext) component.g).A;
                    LoggingContext.k(channels);
                    channel = channels.L;
                    break;
                } else if (!response) {
                    LogChannels channels = ((LoggingContext) component.g).A;
                    LoggingContext.k(channels);
                    channel = channels.M;
                    break;
                } else {
                    LogChannels channels = ((LoggingContext) component.g).A;
                    LoggingContext.k(channels);
                    channel = channels.H;
                    break;
                }
            default: {
                LogChannels channels = ((LoggingContext) component.g).A;
                LoggingContext.k(channels);
                channel = channels.Q;
                break;
            }
        }
        // One, two or three arguments go to b, c or d, each with clientId in a fixed position.
        // Zero arguments, or more than three, log only clientId.
        int size = args.size();
        if (size != 1) {
            if (size != 2) {
                if (size != 3) {
                    channel.a(clientId);
                } else {
                    channel.d(clientId, args.get(0), args.get(1), args.get(2));
                }
            } else {
                channel.c(args.get(0), args.get(1), clientId);
            }
        } else {
            channel.b(args.get(0), clientId);
        }
    }

    @Override
    public ListenableFuture call() {
        TaskState state = (TaskState) target;
        TaskStep step = new TaskStep(state, 3);
        int a = TaskTracing.a;
        TraceSpan span = TraceSpans.a();
        ChainedAsyncFunction function = new ChainedAsyncFunction(span, step, 3);
        TaskExecutor c = (TaskExecutor) state.c;
        // The step runs through function once state.d completes, on executor state.c. The result
        // is wrapped by FutureHelpers.nonCancellationPropagating before it is returned.
        return FutureHelpers.nonCancellationPropagating(FutureHelpers.transform((ListenableFuture) state.d, function, c));
    }
}
