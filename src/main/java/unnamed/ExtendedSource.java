package unnamed;

/**
 * Marker interface that adds nothing to BaseSource2.
 * Declares no members of its own beyond those of BaseSource2.
 */
public interface ExtendedSource extends BaseSource2 {
}
