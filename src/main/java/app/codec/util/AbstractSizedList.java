/*
 * Mutable list base that routes size to computeSize and index-based remove to removeAt; both are
 * final, so subclasses implement only the abstract hooks.
 */
package app.codec.util;

import kotlin.jvm.internal.markers.KMutableList;

import java.util.AbstractList;
import java.util.List;

public abstract class AbstractSizedList extends AbstractList implements List, KMutableList {
    public abstract int computeSize();

    public abstract Object removeAt(int index);

    public final int size() {
        return this.computeSize();
    }

    public final Object remove(int index) {
        return this.removeAt(index);
    }
}
