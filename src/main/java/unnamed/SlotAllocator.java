/*
 * Hands out and takes back reusable slots, keeping the slot array, the allocated count and the
 * next search index under the object's lock. acquireSlot grows the array when it is full and scans
 * round-robin for a slot that accepts allocation. releaseSlot frees a slot and resumes the
 * continuations it returns. Both update the subscription count flow outside the lock once that
 * flow exists; getSubscriptionCount creates it lazily, starting from the current count.
 */
package unnamed;

import java.util.Arrays;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract class SlotAllocator {
    public FlowSlot[] slots;
    public int allocatedCount;
    public int nextIndex;
    public SubscriptionCountFlow subscriptionCount;

    public abstract FlowSlot[] createSlotArray();

    public abstract FlowSlot createSlot();

    public final FlowSlot acquireSlot() {
        FlowSlot slot;
        SubscriptionCountFlow subscriptionCount;
        synchronized (this) {
            FlowSlot[] slotArray = this.slots;
            if (slotArray == null) {
                slotArray = createSlotArray();
                this.slots = slotArray;
            } else if (this.allocatedCount >= slotArray.length) {
                // all slots are taken: double the array
                FlowSlot[] copyOf = Arrays.copyOf(slotArray, slotArray.length * 2);
                this.slots = copyOf;
                slotArray = copyOf;
            }
            // Starting from nextIndex spreads allocations across the array, and empty entries are
            // filled with new slots as the scan reaches them.
            int i = this.nextIndex;
            // scan round-robin from the last position for a slot that can be allocated
            do {
                slot = slotArray[i];
                if (slot == null) {
                    slot = createSlot();
                    slotArray[i] = slot;
                }
                i++;
                if (i >= slotArray.length) {
                    i = 0;
                }
            } while (!slot.allocateLocked(this));
            // nextIndex points just past the slot taken and wraps to 0; for example, taking slot 3
            // of 4 sets it to 0.
            this.nextIndex = i;
            this.allocatedCount++;
            subscriptionCount = this.subscriptionCount;
        }
        // The count is changed only after the lock is released.
        if (subscriptionCount != null) {
            subscriptionCount.increment(1);
        }
        return slot;
    }

    public final void releaseSlot(FlowSlot slot) {
        Continuation[] continuations;
        SubscriptionCountFlow subscriptionCount;
        synchronized (this) {
            int i = this.allocatedCount - 1;
            this.allocatedCount = i;
            subscriptionCount = this.subscriptionCount;
            // Once the last slot is released, the next scan starts again from index 0.
            if (i == 0) {
                this.nextIndex = 0;
            }
            continuations = slot.freeLocked(this);
        }
        // Continuations are resumed with Unit after leaving the lock, so resumed code does not run
        // while this lock is held.
        for (Continuation continuation : continuations) {
            if (continuation != null) {
                continuation.resumeWith(Result.constructor_impl(Unit.INSTANCE));
            }
        }
        if (subscriptionCount != null) {
            subscriptionCount.increment(-1);
        }
    }

    public final SubscriptionCountFlow getSubscriptionCount() {
        SubscriptionCountFlow flow;
        synchronized (this) {
            flow = this.subscriptionCount;
            if (flow == null) {
                int count = this.allocatedCount;
                BufferOverflow overflow = BufferOverflow.DROP_OLDEST;
                // The flow is built with DROP_OLDEST overflow and is given the current allocated
                // count before it is stored, so a new collector sees that number.
                flow = new SubscriptionCountFlow(1, Integer.MAX_VALUE, overflow);
                flow.tryEmit(count);
                this.subscriptionCount = flow;
            }
        }
        return flow;
    }
}
