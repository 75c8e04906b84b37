/*
 * Holds one value and reports an attempted overwrite of it as a message; onCleared does nothing.
 */
package unnamed;

public final class ValueConflict implements ConflictMarker, ValueHolder {
    public final Object value;

    public ValueConflict(Object obj) {
        this.value = obj;
    }

    @Override
    public void onCleared() {
    }

    @Override
    public String describeOverwrite() {
        StringBuilder sb = new StringBuilder();
        sb.append("attempted to overwrite the existing value '");
        // A null value is appended as the text null.
        sb.append(this.value);
        sb.append("'");
        return sb.toString();
    }

    @Override
    public Object getValue() {
        return this.value;
    }
}
