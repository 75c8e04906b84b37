/*
 * Flattens a stream of byte chunks into one byte iterator. A ByteReader yields chunks, each is
 * wrapped in a ByteCursor, and nextByte moves to the next chunk as soon as the current one runs
 * out.
 */
package unnamed;

public final class ByteSequenceIterator extends ByteIteratorBase {
    public final ByteReader reader;
    public ByteIteratorBase current;

    public ByteSequenceIterator(ByteStream stream) {
        super(5);
        this.reader = new ByteReader(stream);
        this.current = this.fetchNext();
    }

    @Override
    public final byte nextByte() {
        ByteIteratorBase current = this.current;
        if (current != null) {
            byte value = current.nextByte();
            // Moving on right away keeps hasNext accurate; current becomes null once the reader
            // has no chunks left.
            if (!this.current.hasNext()) {
                this.current = this.fetchNext();
            }
            return value;
        }
        Failures.noSuchElement();
        return 0;
    }

    public final ByteCursor fetchNext() {
        ByteReader reader = this.reader;
        if (reader.hasNext()) {
            ByteChunk chunk = reader.next();
            return new ByteCursor(chunk);
        }
        return null;
    }

    @Override
    public final boolean hasNext() {
        return this.current != null;
    }
}
