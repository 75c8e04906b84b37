/*
 * Adds each integer it is invoked with to a shared IntCounter and returns Unit.
 */
package unnamed;

import kotlin.Unit;

public final class CounterIncrementer implements Action2 {

    public final int classId;

    public final IntCounter counter;

    public CounterIncrementer(IntCounter counter, int classId) {
        this.classId = classId;
        this.counter = counter;
    }

    @Override
    public final Object invoke(Object obj) {
        // Every branch performs the same addition, so classId does not change the outcome; e.g.
        // value 3 and invoke(4) leave value 7. The sum wraps on int overflow, and a null argument
        // throws when unboxed.
        switch (this.classId) {
            case 0:
                int intValue = ((Integer) obj).intValue();
                IntCounter holder = this.counter;
                holder.value = intValue + holder.value;
                return Unit.INSTANCE;
            case 1:
                int intValue2 = ((Integer) obj).intValue();
                IntCounter holder2 = this.counter;
                holder2.value = intValue2 + holder2.value;
                return Unit.INSTANCE;
            default:
                int intValue3 = ((Integer) obj).intValue();
                IntCounter holder3 = this.counter;
                holder3.value = intValue3 + holder3.value;
                return Unit.INSTANCE;
        }
    }
}
