package unnamed;

/**
 * Callback that receives a new integer index when it changes.
 */
public interface IndexCallback {
    void onIndexChanged(int index);
}
