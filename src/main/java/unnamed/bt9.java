package unnamed;

/**
 * Reordering these constants changes their ordinal() values.
 */
public enum bt9 {
    PROTO2,
    PROTO3,
    EDITIONS
}
