/*
 * Callback contract that an implementer fills in to react to a NestedScrollView's scroll changes
 * and to nested-scroll start, acceptance, pre-scroll and stop events.
 */
package unnamed;

import android.view.View;

import androidx.core.widget.NestedScrollView;

public interface NestedScrollCallbacks {
  void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY, int oldScreenWidth);
  void onNestedPreScroll(int dx, int dy, int type, int[] consumed);
  boolean onStartNestedScroll(View child, View target, int type, int scrollAxes);
  void onNestedScrollAccepted(View parent, View child, int type, int target);
  void onStopNestedScroll(View target, int axes);
}
