package unnamed;

/**
 * Annotation with no members. It carries no values, only its presence.
 */
public @interface Marker {
}
