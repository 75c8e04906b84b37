/*
 * Resumption frame for owner.awaitCreatingState: it stores the resumed result, sets the top bit of
 * state and re-enters that method with itself.
 */
package unnamed;

public final class SuspendContinuation3 extends Continuation2 {
  public Object result;
  public int state;
  public final MixedPluginHandler owner;

  public SuspendContinuation3(MixedPluginHandler owner, Continuation2 completion) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // OR-ing in Integer.MIN_VALUE sets bit 31 and leaves the lower bits unchanged.
    this.state |= Integer.MIN_VALUE;
    return this.owner.awaitCreatingState(this);
  }
}
