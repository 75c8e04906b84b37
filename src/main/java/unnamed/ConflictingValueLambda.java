/*
 * Holds one of two deferred actions, chosen by kind. Kind 0 binds an object into a view group
 * through an item binding. Kind 1 builds a message about two conflicting values for one field. The
 * three Object fields hold different types for each kind, so invoke must cast them the way the
 * matching constructor stored them.
 */
package unnamed;

import android.view.ViewGroup;

import kotlin.Unit;

// Synthetic wrapper for holder-specific invoke() methods
public final class ConflictingValueLambda extends BaseLambda implements KeyProvider {
    public final int kind;
    public final Object firstValue;
    public final Object secondValue;
    public final Object holder;

    // Constructor for kind 0 (binding.viewBinder.bind(viewGroup, obj))
    public ConflictingValueLambda(ItemBinding binding, ViewGroup viewGroup, Object obj) {
        super(0);
        this.kind = 0;
        this.secondValue = binding;
        this.holder = viewGroup;
        this.firstValue = obj;
    }

    // Constructor for kind 1 (error message)
    public ConflictingValueLambda(Object firstValue, String secondValue, DelegateHolder2 holder) {
        super(0);
        this.kind = 1;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.holder = holder;
    }

    @Override
    public Object invoke() {
        // Any kind other than 0 takes the message branch; the constructors set kind only to 0 or
        // 1.
        switch (kind) {
            case 0:
                ((ItemBinding) secondValue).viewBinder.bind((ViewGroup) holder, firstValue);
                return Unit.INSTANCE;
            default:
                Object key = firstValue;
                Object varValue = secondValue;
                DelegateHolder2 delegateHolder = (DelegateHolder2) holder;
                // With key a, value b and field name x, the builder holds "Attempting to assign
                // conflicting values 'a' and 'b' to field 'x", and the closing quote character is
                // passed separately to finishMessage.
                return Diagnostics.finishMessage(
                    new StringBuilder("Attempting to assign conflicting values '").append(key).append("' and '")
                        .append(varValue).append("' to field '"), ((FieldInfo) delegateHolder.target).name, '\''
                );
        }
    }
}
