package app.codec.util;

import Nd.a_2;

import java.util.AbstractSet;
import java.util.Set;

public abstract class AbstractSizedSet extends AbstractSet implements Set, a_2 {
    public abstract int computeSize();

    /**
     * Final, so subclasses supply computeSize, and size() always forwards to it.
     */
    public final int size() {
        return this.computeSize();
    }
}
