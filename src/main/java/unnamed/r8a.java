/*
 * Interface with two methods: a gives a yes or no answer for a source and an r69 options value,
 * and b builds an o8a for a source at a given width and height and may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface r8a {
    boolean a(Object source, r69 options);

    o8a b(Object source, int width, int height, r69 options) throws IOException;
}
