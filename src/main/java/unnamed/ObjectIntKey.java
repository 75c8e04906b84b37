/*
 * Pairs an object with an int to form a key that is compared by object identity, not by equals.
 */
package unnamed;

public final class ObjectIntKey {

    public final Object key;
    public final int index;

    public ObjectIntKey(ParserBase key, int index) {
        this.key = key;
        this.index = index;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ObjectIntKey)) {
            return false;
        }
        ObjectIntKey oi = (ObjectIntKey) other;
        return this.key == oi.key && this.index == oi.index;
    }

    /**
     * Uses identityHashCode to stay consistent with the == check in equals. An identity hash of 10
     * with index 3 gives 655353.
     */
    @Override
    public int hashCode() {
        return System.identityHashCode(key) * 65535 + index;
    }
}
