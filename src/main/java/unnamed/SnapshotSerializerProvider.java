/*
 * Supplies the AVResamplerConfigSerializer singleton as this provider's serializer.
 */
package unnamed;

public final class SnapshotSerializerProvider {
  public final xa7 serializer() {
    return AVResamplerConfigSerializer.INSTANCE;
  }
}
