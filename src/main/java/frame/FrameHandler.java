/*
 * Marker type that adds no members of its own to N_2.
 */
package frame;

import Zd.N_2;

public interface FrameHandler extends N_2 {
}
