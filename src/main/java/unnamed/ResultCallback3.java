/*
 * Receives a MediaEvent through its single onResult method.
 */
package unnamed;

public interface ResultCallback3 {
    public abstract void onResult(MediaEvent mediaEvent);
}
