/*
 * Continuation frame for Player.connect: its fields hold the state saved between suspensions.
 * invokeSuspend stores the resumed result, sets the sign bit of labelBits, and calls
 * player.connect again with null for both arguments and itself as the continuation.
 */
package unnamed;

public final class SuspendStateMachine extends Continuation2 {
    public ValueHolder2 thirdHolder;
    public RefHolder refHolder;
    public Object state;
    public int spilledIndex;
    public boolean spilledFlag;
    public Object result;
    public int labelBits;
    public ConnectContext context;
    public ConnectTarget target;
    public ValueHolder2 firstArg;
    public ValueHolder2 secondArg;
    public Object thirdArg;
    public final Player outer;

    public SuspendStateMachine(Player player, Continuation2 continuation) {
        super(continuation);
        this.outer = player;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.labelBits |= Integer.MIN_VALUE;
        Player player = this.outer;
        return player.connect(null, null, this);
    }
}
