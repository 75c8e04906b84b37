/*
 * Callback for a nested scroll view's pre-scroll step, receiving five ints and an int array.
 */
package unnamed;

import androidx.core.widget.NestedScrollView;

public interface NestedPreScrollListener extends NestedScrollCallbacks {
    void onNestedPreScroll(NestedScrollView scrollView, int first, int second, int third, int fourth, int fifth, int[] result);
}
