/*
 * Enum of the two camera facings: REAR with ordinal 0 and FRONT with ordinal 1.
 */
package unnamed;

public enum CameraFacing {
    REAR,
    FRONT
}
