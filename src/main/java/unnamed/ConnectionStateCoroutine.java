/*
 * Suspend-lambda body that reacts to one PlayerCommand on behalf of a RelayMediaSource, and the
 * variant picks one of two reactions. invoke builds a fresh copy through create with the new
 * continuation and runs it at once. create keeps the same command and relay, mapping variant 0 to
 * 0 and any other value to 1. Neither branch has a suspension point, so each run finishes straight
 * away with Unit.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class ConnectionStateCoroutine extends LambdaBase implements Function2 {
    /**
     * 0 reacts only to ToggleCommand and any other value reacts only to ForwardCommand; commands
     * of other types pass through both branches without effect.
     */
    public final int variant;
    public final PlayerCommand event;
    public final RelayMediaSource relaySource;

    public ConnectionStateCoroutine(PlayerCommand event, RelayMediaSource relayMediaSource, Continuation continuation, int i) {
        super(2, continuation);
        this.variant = i;
        this.event = event;
        this.relaySource = relayMediaSource;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScopeHolder scope = (CoroutineScopeHolder) obj;
        Continuation continuation = (Continuation) obj2;
        switch (this.variant) {
            case 0:
                return ((ConnectionStateCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((ConnectionStateCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        final RelayMediaSource relay = this.relaySource;
        final PlayerCommand event = this.event;
        switch (this.variant) {
            case 0:
                return new ConnectionStateCoroutine(event, relay, continuation, 0);
            default:
                return new ConnectionStateCoroutine(event, relay, continuation, 1);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        final RelayMediaSource relay = this.relaySource;
        final PlayerCommand event = this.event;
        // The suspended marker is fetched but never returned, since neither branch suspends.
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        switch (this.variant) {
            case 0:
                // Rethrows if the coroutine was resumed with a failure result, before the command
                // is looked at.
                ResultKt.throwOnFailure(result);
                if (event instanceof ToggleCommand) {
                    // The relay gets the inverse of the command's flag, so a command with enabled
                    // true calls applyToggle with false.
                    RelayMediaSource.applyToggle(relay, !((ToggleCommand) event).enabled);
                }
                return Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(result);
                if (event instanceof ForwardCommand) {
                    // With no listener attached the forward is dropped silently; otherwise the
                    // listener gets the command's payload tagged FORWARDED.
                    CommandListener listener = relay.commandListener;
                    if (listener != null) {
                        listener.onCommand(relay, new CommandResult(event.payload, CommandStatus.FORWARDED));
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
