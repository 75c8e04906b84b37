/*
 * Declares a fluent comparison chain in which each compare method returns the chain to call next
 * and result() yields the final int. Shared instances hold an active chain and fixed results of 1
 * and -1.
 */
package unnamed;

import java.util.Comparator;

public abstract class ComparisonChain {

    public static final ActiveComparisonChain ACTIVE = new ActiveComparisonChain();

    public static final ComparisonResult GREATER = new ComparisonResult(1);

    public static final ComparisonResult LESS = new ComparisonResult(-1);

    public abstract ComparisonChain compareBooleans(boolean left, boolean right);

    public abstract ComparisonChain compareBooleansReversed(boolean left, boolean right);

    public abstract ComparisonChain compareInts(int left, int right);

    public abstract ComparisonChain compareWith(Object left, Object right, Comparator comparator);

    public abstract int result();
}
