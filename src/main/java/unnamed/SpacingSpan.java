package unnamed;

/**
 * Field directive whose minimum digit count and space padding depend on the {@link SpacingMode}.
 */
public final class SpacingSpan extends KeyBase {
  public final SpacingMode kind;

  public SpacingSpan(SpacingMode kind) {
    // ZERO requires at least two digits and SPACE pads to width two. Any other mode uses one digit
    // and null padding.
    super(FormatFields.spacedField, kind == SpacingMode.ZERO ? 2 : 1, kind == SpacingMode.SPACE ? 2 : null);
    this.kind = kind;
  }

  @Override public boolean equals(Object obj) {
    // Equality and hash depend only on kind, so two spans with the same mode are interchangeable.
    return obj instanceof SpacingSpan && kind == ((SpacingSpan) obj).kind;
  }

  @Override public int hashCode() {
    return kind.hashCode();
  }
}
