/*
 * Continuation object for Player.tearDownAttempt. Besides result and label, it carries fields
 * typed PlayerState, PlayerOutput, PlayerEvent and PlayerTask, plus a boolean and two ints. On
 * resume it stores the result, sets the sign bit of label and calls tearDownAttempt again with
 * itself.
 */
package unnamed;

public final class Player$tearDownAttempt$1 extends ContinuationImpl {
    public boolean Z$0;
    public int I$0;
    public int I$1;
    public Object result;
    public int label;
    public PlayerState L$0;
    public PlayerOutput L$1;
    public PlayerEvent L$2;
    public PlayerTask L$3;
    public PlayerTask L$4;
    public final Player this$0;

    public Player$tearDownAttempt$1(Player player, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = player;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.tearDownAttempt(null, false, this);
    }
}
