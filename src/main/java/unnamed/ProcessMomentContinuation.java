/*
 * Holds the saved moment, a string and the result of a suspended processMoment call on
 * BirdDataManager, and resumes that call.
 */
package unnamed;

public final class ProcessMomentContinuation extends Continuation2 {
   public MomentData L$0;
   public String L$1;
   public Object result;
   public int label;
   public final BirdDataManager owner;

   public ProcessMomentContinuation(BirdDataManager owner, Continuation2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the sign bit of label, keeping its lower bits, and re-enters processMoment with a
      // null moment.
      this.label |= Integer.MIN_VALUE;
      return this.owner.processMoment(null, this);
   }
}
