/*
 * Read-only iterator over one of five indexed source types. It walks positions 0 to size - 1 and
 * returns elementAt for each one. The constructor called decides kind, and next and hasNext switch
 * on kind to pick the matching cast. The size is read once at construction, so the source growing
 * or shrinking later does not change how far iteration goes.
 */
package unnamed;

import java.util.Iterator;

public final class IndexedSourceIterator implements Iterator {
    // Selects which kind of source is wrapped; fixed by the constructor used.
    public final int kind;
    public final Object source;
    /**
     * Position of the next element to return; it moves from 0 up to size and never past it.
     */
    public int index;
    /**
     * Length of the source taken at construction: count() for ArraySource and ObjectArraySource,
     * and size() for the byte, short and int sources.
     */
    public final int size;

    @Override // java.util.Iterator
    public final Object next() {
        Object element;
        // Example with size 2: the first two calls return elements 0 and 1 and leave index at 2. A
        // third call takes the else branch and does not advance index.
        switch (this.kind) {
            case 0: {
                int position = this.index;
                int limit = this.size;
                if (position < limit) {
                    this.index = position + 1;
                    element = ((ByteArraySource) this.source).elementAt(position);
                } else {
                    // Past the end, the failure is reported through JsonErrorHelper.noSuchElement,
                    // and index stays at size.
                    JsonErrorHelper.noSuchElement();
                    element = null;
                }
                break;
            }
            case 1: {
                int position = this.index;
                int limit = this.size;
                if (position < limit) {
                    this.index = position + 1;
                    element = ((ShortArraySource) this.source).elementAt(position);
                } else {
                    JsonErrorHelper.noSuchElement();
                    element = null;
                }
                break;
            }
            case 2: {
                int position = this.index;
                int limit = this.size;
                if (position < limit) {
                    this.index = position + 1;
                    element = ((IntArraySource) this.source).elementAt(position);
                } else {
                    JsonErrorHelper.noSuchElement();
                    element = null;
                }
                break;
            }
            case 3: {
                int position = this.index;
                int limit = this.size;
                if (position < limit) {
                    this.index = position + 1;
                    element = ((ArraySource) this.source).elementAt(position);
                } else {
                    JsonErrorHelper.noSuchElement();
                    element = null;
                }
                break;
            }
            default: {
                int position = this.index;
                int limit = this.size;
                if (position < limit) {
                    this.index = position + 1;
                    element = ((ObjectArraySource) this.source).elementAt(position);
                } else {
                    JsonErrorHelper.noSuchElement();
                    element = null;
                }
                break;
            }
        }
        return element;
    }

    @Override // java.util.Iterator
    public final void remove() {
        // Elements cannot be removed through this iterator.
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        // Every kind runs the same index < size test; the switch only mirrors the one in next.
        switch (this.kind) {
            case 0:
                return this.index < this.size;
            case 1:
                return this.index < this.size;
            case 2:
                return this.index < this.size;
            case 3:
                return this.index < this.size;
            default:
                return this.index < this.size;
        }
    }

    public IndexedSourceIterator(ArraySource other) {
        // Kinds by constructor: 0 byte, 1 short, 2 int, 3 ArraySource, and 4 ObjectArraySource,
        // which next and hasNext reach through their default branches.
        this.kind = 3;
        this.source = other;
        this.index = 0;
        this.size = other.count();
    }

    public IndexedSourceIterator(ByteArraySource other) {
        this.kind = 0;
        this.source = other;
        this.index = 0;
        this.size = other.size();
    }

    public IndexedSourceIterator(IntArraySource other) {
        this.kind = 2;
        this.source = other;
        this.index = 0;
        this.size = other.size();
    }

    public IndexedSourceIterator(ObjectArraySource other) {
        this.kind = 4;
        this.source = other;
        this.index = 0;
        this.size = other.count();
    }

    public IndexedSourceIterator(ShortArraySource other) {
        this.kind = 1;
        this.source = other;
        this.index = 0;
        this.size = other.size();
    }
}
