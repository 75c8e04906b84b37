/*
 * Holds ten fixed parameter sets for the codecs. The static block below makes each one through a
 * builder or through the SaltedKeyParameters.create factory. Every build sits in its own try, and
 * any exception is rethrown as CodedException with code 17. Because that throw comes from a static
 * initializer, loading the class then fails. The pairs differ mainly in key size, 16 against 32.
 */
package unnamed;

// Predefined parameter sets, built once when the class is loaded.
public abstract class CodecConstants {
  public static final KeySizeParameters codec16;
  public static final KeySizeParameters codec32;
  public static final NoncedKeyParameters buffer16;
  public static final NoncedKeyParameters buffer32;
  public static final CompositeKeyParameters frameCodec16;
  public static final CompositeKeyParameters frameCodec32;
  public static final SaltedKeyParameters keyCodecPrimary;
  public static final SaltedKeyParameters keyCodecSecondary;
  public static final SaltedKeyParameters keyCodecShort;
  public static final SaltedKeyParameters keyCodecDefault;

  static {
    // Choices fixed once and reused across the builds: the plain format, the plain variants and
    // the default digest.
    FormatSpec plainFormat = FormatSpec.PLAIN;
    CompositeVariant compositeVariant = CompositeVariant.PLAIN;
    DigestKind digest = DigestKind.DEFAULT;
    NoncedVariant noncedVariant = NoncedVariant.PLAIN;
    SizedVariant sizedVariant = SizedVariant.PLAIN;
    KeySizeParameters sized16;
    try {
      SharedBuilder builder = KeySizeParameters.builder();
      // Nonce and tag sizes come from the builder defaults and only the key size is set, so
      // codec16 and codec32 differ in that value alone.
      builder.setDefaultNonceSize();
      builder.setKeySize(16);
      builder.setDefaultTagSize();
      builder.variant = sizedVariant;
      sized16 = builder.build();
    } catch (Exception e) {
      throw new CodedException(17, e);
    }
    codec16 = sized16;
    KeySizeParameters sized32;
    try {
      SharedBuilder builder = KeySizeParameters.builder();
      builder.setDefaultNonceSize();
      builder.setKeySize(32);
      builder.setDefaultTagSize();
      builder.variant = sizedVariant;
      sized32 = builder.build();
    } catch (Exception e) {
      throw new CodedException(17, e);
    }
    codec32 = sized32;
    NoncedKeyParameters nonced16;
    try {
      // Unlike the sized sets, the nonce size is set explicitly to 16, while the tag size still
      // uses the default.
      NoncedBuilder builder = NoncedKeyParameters.builder();
      builder.setNonceSize(16);
      builder.setKeySize(16);
      builder.setDefaultTagSize();
      builder.variant = noncedVariant;
      nonced16 = builder.build();
    } catch (Exception e) {
      throw new CodedException(17, e);
    }
    buffer16 = nonced16;
    NoncedKeyParameters nonced32;
    try {
      NoncedBuilder builder = NoncedKeyParameters.builder();
      builder.setNonceSize(16);
      builder.setKeySize(32);
      builder.setDefaultTagSize();
      builder.variant = noncedVariant;
      nonced32 = builder.build();
    } catch (Exception e) {
      throw new CodedException(17, e);
    }
    buffer32 = nonced32;
    CompositeKeyParameters composite16;
    try {
      CompositeBuilder builder = CompositeKeyParameters.builder();
      // The cipher key is 16 here and 32 in frameCodec32, while the MAC key stays 32 and the nonce
      // 16 in both; the tag size tracks the cipher key size.
      builder.setCipherKeySize(16);
      builder.setMacKeySize(32);
      builder.setTagSize(16);
      builder.setNonceSize(16);
      builder.digest = digest;
      builder.variant = compositeVariant;
      composite16 = builder.build();
    } catch (Exception e) {
      throw new CodedException(17, e);
    }
    frameCodec16 = composite16;
    CompositeKeyParameters composite32;
    try {
      CompositeBuilder builder = CompositeKeyParameters.builder();
      builder.setCipherKeySize(32);
      builder.setMacKeySize(32);
      builder.setTagSize(32);
      builder.setNonceSize(16);
      builder.digest = digest;
      builder.variant = compositeVariant;
      composite32 = builder.build();
    } catch (Exception e) {
      throw new CodedException(17, e);
    }
    frameCodec32 = composite32;
    SaltedKeyParameters primary;
    try {
      // Only the primary set uses FormatSpec.ALTERNATE; secondary and short both use the plain
      // format and differ in the second argument, 12 against 8.
      primary = SaltedKeyParameters.create(FormatSpec.ALTERNATE, 12);
    } catch (Exception e) {
      throw new CodedException(17, e);
    }
    keyCodecPrimary = primary;
    SaltedKeyParameters secondary;
    try {
      secondary = SaltedKeyParameters.create(plainFormat, 12);
    } catch (Exception e) {
      throw new CodedException(17, e);
    }
    keyCodecSecondary = secondary;
    SaltedKeyParameters shortSalt;
    try {
      shortSalt = SaltedKeyParameters.create(plainFormat, 8);
    } catch (Exception e) {
      throw new CodedException(17, e);
    }
    keyCodecShort = shortSalt;
    // keyCodecDefault is the same object as keyCodecShort, not a separate build.
    keyCodecDefault = keyCodecShort;
  }
}
