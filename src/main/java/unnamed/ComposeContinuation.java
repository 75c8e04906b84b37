/*
 * Keeps the suspended state of ChatClient.sendChatMessage between resumptions: label records where
 * execution stopped, and the other fields hold that method's locals. invokeSuspend stores the
 * resumed result, sets the sign bit of label, and calls sendChatMessage again with this object,
 * passing null and false for the other arguments.
 */
package unnamed;

public final class ComposeContinuation extends Continuation2 {
   public boolean secondFlag;
   public Object result;
   public int label;
   public AttachmentRequest contentType;
   public String text;
   public ChatSessionRepository repository;
   public ChatSession session;
   public boolean firstFlag;
   public final ChatClient owner;

   public ComposeContinuation(ChatClient owner, Continuation2 continuation) {
      super(continuation);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object obj) {
      this.result = obj;
      this.label |= Integer.MIN_VALUE;
      return this.owner.sendChatMessage(null, null, false, false, this);
   }
}
