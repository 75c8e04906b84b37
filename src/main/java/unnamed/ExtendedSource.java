package unnamed;

/**
 * Marker interface that adds nothing to BaseSource2.
 */
public interface ExtendedSource extends BaseSource2 {
}
