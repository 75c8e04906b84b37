/*
 * Text element holding one string, fixed at construction and never changed.
 */
package unnamed;

public final class TextWrapper extends TextElement {
    public final String text;

    public TextWrapper(String text) {
        this.text = text;
    }
}
