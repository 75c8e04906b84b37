/*
 * submitTask calls validate first, then hands the value to the delegate, cast to InnerTask.
 */
package unnamed;

public final class WrappedTask extends TaskBase {
    public final void submitTask(TaskValue taskValue) {
        this.validate();
        ((InnerTask)this.delegate).run(taskValue);
    }

    public WrappedTask(TaskSpec taskSpec) {
        super(taskSpec);
    }
}
