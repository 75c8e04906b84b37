/*
 * Closeable source whose read takes a sink buffer and a byte count and returns a long.
 */
package unnamed;

public interface ByteSource extends AutoCloseable {
    long read(SourceBuffer sink, long byteCount);
}
