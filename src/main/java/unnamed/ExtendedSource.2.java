package unnamed;

/**
 * Declares no members of its own beyond those of BaseSource2.
 */
public interface ExtendedSource extends BaseSource2 {
}
