/*
 * Throws IllegalArgumentException for any window whose size or step is not positive.
 */
package app.codec.util;

public abstract class WindowValidator {
    public static final void checkSizeAndStep(int size, int step) {
        String text;
        if (size > 0 && step > 0) {
            return;
        }

        // Equal values give the short message: size 0 with step 0 names only size, while size 3
        // with step -1 names both.
        if (size == step) text = "size " + size + " must be greater than zero."; else text = "Both size " + size + " and step " + step + " must be greater than zero.";
            String message = text;
        throw new IllegalArgumentException(message.toString());
    }
}
