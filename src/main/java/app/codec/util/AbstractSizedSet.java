/*
 * Set base whose final size returns whatever the subclass computeSize gives.
 */
package app.codec.util;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.AbstractSet;
import java.util.Set;

public abstract class AbstractSizedSet extends AbstractSet implements Set, KMappedMarker {
    public abstract int computeSize();

    public final int size() {
        return this.computeSize();
    }
}
