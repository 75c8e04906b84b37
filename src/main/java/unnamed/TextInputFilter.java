/*
 * Input filter that runs newly entered text through EmojiSupport once it has loaded. Until then,
 * text passes through unchanged and a FilterInitCallback tied to the view and this filter is
 * registered. Views in edit mode skip all of this.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

public final class TextInputFilter implements InputFilter {
    public final TextView textView;
    public FilterInitCallback initCallback;

    public TextInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {
        TextView textView = this.textView;
        if (!textView.isInEditMode()) {
            int loadState = EmojiSupport.get().getLoadState();
            // State 1 processes the text. States 0 and 3 fall through to registering the callback,
            // and any other state returns the text unchanged.
            if (loadState != 0) {
                if (loadState == 1) {
                    // Text is left as is for null input, and when the view's own text is being set
                    // into an empty field.
                    if (dend == 0 && dstart == 0 && dest.length() == 0 && charSequence == textView.getText() || charSequence == null) {
                        return charSequence;
                    }

                    // Only the inserted range is processed; for example, start 2 and end 5 of
                    // "abcdefg" gives "cde".
                    if (start != 0 || end != charSequence.length()) {
                        charSequence = charSequence.subSequence(start, end);
                    }

                    return EmojiSupport.get().process(charSequence, 0, charSequence.length());
                }
                if (loadState != 3) {
                    return charSequence;
                }
            }
            EmojiSupport emojiSupport = EmojiSupport.get();
            // The callback is created once and the same instance is reused for every registration.
            if (this.initCallback == null) {
                this.initCallback = new FilterInitCallback(textView, this);
            }
            emojiSupport.registerInitCallback(this.initCallback);
            return charSequence;
        }
        return charSequence;
    }
}
