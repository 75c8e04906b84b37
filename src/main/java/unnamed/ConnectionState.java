/*
 * Reports whether a connection is established and whether it is ready.
 */
package unnamed;

public interface ConnectionState {
    boolean isConnected();

    boolean isReady();
}
