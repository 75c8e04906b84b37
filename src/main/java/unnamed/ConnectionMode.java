/*
 * Two connection modes: automatic and manual.
 */
package unnamed;

public enum ConnectionMode {
    AUTO,
    MANUAL
}
