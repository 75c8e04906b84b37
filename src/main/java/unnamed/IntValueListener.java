/*
 * Callback that takes one int value per change notification.
 */
package unnamed;

public interface IntValueListener {
    void onValueChanged(int value);
}
