package app.codec.util;

import Nd.a_2;

import java.util.AbstractCollection;
import java.util.Collection;

public abstract class AbstractSizedCollection extends AbstractCollection implements Collection, a_2 {
    public abstract int computeSize();

    /**
     * Final, so subclasses supply computeSize, and size() always forwards to it.
     */
    public final int size() {
        return this.computeSize();
    }
}
