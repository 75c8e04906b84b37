/*
 * Turns lifecycle, task, state and error requests into command objects and adds them to one
 * DefaultOptions pipeline. Each send method rejects a null mode, wraps a mode-specific command in
 * a CommandWrapper and passes it to addTask, queueTask or submitTask. All of these end in a
 * pipeline.add call. Logging and flushing go to static helpers that receive this dispatcher as
 * their sink.
 */
package unnamed;

public final class ActionDispatcher implements ActionSink, LifecycleActions, TaskActions, StateActions, ErrorActions {
   public final DefaultOptions pipeline;

   public ActionDispatcher(DefaultOptions pipeline) {
      this.pipeline = pipeline;
   }

   @Override
   public final DefaultOptions getPipeline() {
      return this.pipeline;
   }

   @Override
   public final void addTask(Command task) {
      enqueueTask(task);
   }

   @Override
   public final void sendStart(SpacingMode mode) {
      // A null mode fails here with NullPointerException before any command is built; every send
      // method repeats this check.
      mode.getClass();
      submitTask(new CommandWrapper(new StartCommand(mode)));
   }

   @Override
   public final void logWithValue(String message, Action2 action) {
      ConfigFactory.logWithValue(this, message, action);
   }

   @Override
   public final ActionSink copy() {
      // The copy gets a newly built DefaultOptions(0) rather than this pipeline, so it shares no
      // pipeline object with this dispatcher.
      return new ActionDispatcher(new DefaultOptions(0));
   }

   public final void queueTask(Command task) {
      enqueueTask(task);
   }

   @Override
   public final void sendEnd(SpacingMode mode) {
      mode.getClass();
      addTask(new CommandWrapper(new EndCommand(mode)));
   }

   @Override
   public final void sendCancel(SpacingMode mode) {
      mode.getClass();
      addTask(new CommandWrapper(new CancelCommand(mode)));
   }

   /**
    * addTask and queueTask both route through here; submitTask performs the same pipeline add
    * directly.
    */
   public final void enqueueTask(Command task) {
      this.getPipeline().add(task);
   }

   @Override
   public final void logAll(Action2[] actions, Action2 action) {
      ConfigFactory.logAll(this, actions, action);
   }

   @Override
   public final void flushPending() {
      PendingFlusher.flush(this);
   }

   @Override
   public final void sendResume(SpacingMode mode) {
      mode.getClass();
      queueTask(new CommandWrapper(new ResumeCommand(mode)));
   }

   public final void submitTask(Command task) {
      this.getPipeline().add(task);
   }

   @Override
   public final void sendUpdate(SpacingMode mode) {
      mode.getClass();
      queueTask(new CommandWrapper(new UpdateCommand(mode)));
   }

   @Override
   public final void logMessage(String message) {
      ConfigFactory.logMessage(this, message);
   }

   @Override
   public final void sendError(SpacingMode mode) {
      mode.getClass();
      submitTask(new CommandWrapper(new ErrorCommand(mode)));
   }

   @Override
   public final void sendBatch(SpacingMode mode) {
      mode.getClass();
      queueTask(new CommandWrapper(new BatchCommand(mode)));
   }

   @Override
   public final void sendPause(SpacingMode mode) {
      mode.getClass();
      addTask(new CommandWrapper(new PauseCommand(mode)));
   }

   @Override
   public final void sendStop(SpacingMode mode) {
      mode.getClass();
      // Unlike the other send methods, the stop command is also wrapped in a DeferredCommand
      // before it is added.
      submitTask(new DeferredCommand(new CommandWrapper(new StopCommand(mode))));
   }
}
