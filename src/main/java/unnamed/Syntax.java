/*
 * Three syntax constants, PROTO2, PROTO3 and EDITIONS, with no extra state.
 */
package unnamed;

public enum Syntax {
    PROTO2,
    PROTO3,
    EDITIONS
}
