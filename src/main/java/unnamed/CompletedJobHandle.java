/*
 * Acts as a job state that always reports itself active and never removed, and returns itself from
 * self().
 */
package unnamed;

public final class CompletedJobHandle extends LinkedListHead implements JobState
{
    @Override
    public final CompletedJobHandle self() {
        return this;
    }

    @Override
    public final boolean isRemoved() {
        return false;
    }

    @Override
    public final boolean isActive() {
        return true;
    }
}
