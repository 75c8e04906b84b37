/*
 * Declares a Canvas implementation whose body adds no members of its own.
 */
package unnamed;

import androidx.compose.ui.graphics.Canvas;

public final class NoOpCanvas implements Canvas {}
