/*
 * Combines a list of predicates into one that holds only when every listed predicate holds,
 * checking them in list order.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public final class PredicateAnd implements ObjectPredicate, Serializable {
    public final List predicates;

    public PredicateAnd(List predicates) {
        this.predicates = predicates;
    }

    @Override
    public boolean apply(Object object) {
        // Stops at the first false, so later predicates are not called; an empty list yields true.
        for (int i = 0; i < this.predicates.size(); i++) {
            if (!((ObjectPredicate) this.predicates.get(i)).apply(object)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof PredicateAnd) {
            PredicateAnd other = (PredicateAnd) object;
            return this.predicates.equals(other.predicates);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adds a fixed constant to the list's hash, which keeps it consistent with equals
        // comparing the lists.
        return this.predicates.hashCode() + 306654252;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("Predicates.and(");
        boolean bl = true;
        // Example: predicates p and q give "Predicates.and(p,q)", with commas and no spaces.
        for (Object object : this.predicates) {
            if (!bl) {
                stringBuilder.append(',');
            }
            stringBuilder.append(object);
            bl = false;
        }
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
