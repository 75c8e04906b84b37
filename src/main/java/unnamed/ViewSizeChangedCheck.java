package unnamed;

import android.view.View;

/** True when the view's size differs from the recorded one or a request is still open. */
public final class ViewSizeChangedCheck implements qn5 {
  public final View view;
  public final int width;
  public final int height;
  public final RequestFlags flags;

  public ViewSizeChangedCheck(View view, int width, int height, RequestFlags flags) {
    this.view = view;
    this.width = width;
    this.height = height;
    this.flags = flags;
  }

  /**
   * Yields a Boolean. A request that is flagged as requested but not completed counts as changed
   * even when both sizes match.
   */
  @Override
  public Object invoke() {
    View view = this.view;
    return (view.getWidth() != this.width
        || view.getHeight() != this.height
        || (this.flags.requested && !this.flags.completed));
  }
}
