/*
 * Builds a ByteArrayBuffer whose data is allocated at twice the requested size, so create(10) asks
 * for 20.
 */
package unnamed;

public final class BufferFactory implements BufferAllocator {
  @Override
  public final Buffer create(int size) {
    ByteArrayBuffer buffer = new ByteArrayBuffer();
    buffer.setData(Bytes.allocate(size * 2));
    return buffer;
  }
}
