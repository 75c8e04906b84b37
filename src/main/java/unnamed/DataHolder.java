/*
 * Keeps the PreparedRuntime given at construction in a final delegate field and exposes it
 * directly.
 */
package unnamed;

public final class DataHolder {
    public final PreparedRuntime delegate;

    public DataHolder(PreparedRuntime preparedRuntime) {
        this.delegate = preparedRuntime;
    }
}
