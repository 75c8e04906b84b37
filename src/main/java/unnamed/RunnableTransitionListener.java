/*
 * Adapts a ConnectivityRunnable to TransitionListener by running it when a transition completes;
 * attach, cancel, destroy and resume do nothing, so a cancelled transition never runs the action.
 */
package unnamed;

public final class RunnableTransitionListener implements TransitionListener
{
    public final ConnectivityRunnable action;
    
    public RunnableTransitionListener(final ConnectivityRunnable action) {
        this.action = action;
    }
    
    @Override
    public void onAttach(final Transition transition) {
    }
    
    @Override
    public void onCancel() {
    }
    
    @Override
    public void onComplete(final Transition transition) {
        this.action.run();
    }
    
    @Override
    public void onDestroy() {
    }
    
    @Override
    public void onResume() {
    }
}
