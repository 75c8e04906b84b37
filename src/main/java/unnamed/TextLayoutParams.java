/*
 * Value object for text layout settings: a TextPaint, a text direction heuristic, a break strategy
 * and a hyphenation frequency. Two instances are equal when the strategy, the hyphenation
 * frequency, the direction and the paint's size, scale, skew, letter spacing, elegant height, font
 * features, flags, locales and typeface all match. hashCode uses the same fields except the font
 * feature settings, so equal objects still hash alike. An instance can be built from separate
 * values or copied from a PrecomputedText.Params.
 */
package unnamed;

import android.graphics.Paint;
import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class TextLayoutParams {
    public final TextDirectionHeuristic textDirection;
    public final int breakStrategy;
    public final int hyphenationFrequency;
    public final TextPaint textPaint;

    public TextLayoutParams(TextPaint textPaint, TextDirectionHeuristic textDirection, int breakStrategy, int hyphenationFrequency) {
        if (Build.VERSION.SDK_INT >= 29) {
            new PrecomputedText.Params.Builder(textPaint)
                    .setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).setTextDirection(textDirection).build();
        }

        this.textPaint = textPaint;
        this.textDirection = textDirection;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof TextLayoutParams)) {
            return false;
        } else {
            TextLayoutParams params = (TextLayoutParams)other;
            Paint otherPaint = params.textPaint;
            // The two integer settings are checked before any paint field is read.
            if (this.breakStrategy != params.breakStrategy
                    || this.hyphenationFrequency != params.hyphenationFrequency) {
                return false;
            } else {
                Paint paint = this.textPaint;
                // Paint state is read at call time, so changing a shared paint changes the result
                // of equals and hashCode. Two null typefaces count as equal, and direction
                // heuristics are compared by reference.
                if (paint.getTextSize() == otherPaint.getTextSize()
                        && paint.getTextScaleX() == otherPaint.getTextScaleX()
                        && paint.getTextSkewX() == otherPaint.getTextSkewX()
                        && paint.getLetterSpacing() == otherPaint.getLetterSpacing()
                        && paint.isElegantTextHeight() == otherPaint.isElegantTextHeight()
                        && TextUtils.equals(paint.getFontFeatureSettings(), otherPaint.getFontFeatureSettings())
                        && paint.getFlags() == otherPaint.getFlags()
                        && paint.getTextLocales().equals(otherPaint.getTextLocales())
                        && (paint.getTypeface() == null ? otherPaint.getTypeface() == null : paint.getTypeface().equals(otherPaint.getTypeface()))
                        && this.textDirection == params.textDirection) {
                    return true;
                }

                return false;
            }
        }
    }

    @Override
    public final int hashCode() {
        Paint paint = this.textPaint;
        // Objects.hash boxes the values and combines them in this order; font variation settings
        // take part in neither equals nor hashCode.
        return Objects.hash(
                paint.getTextSize(),
                paint.getTextScaleX(),
                paint.getTextSkewX(),
                paint.getLetterSpacing(),
                paint.getFlags(),
                paint.getTextLocales(),
                paint.getTypeface(),
                paint.isElegantTextHeight(),
                this.textDirection,
                this.breakStrategy,
                this.hyphenationFrequency);
    }

    @Override
    public final String toString() {
        // The output is a brace-wrapped list of settings, for example {textSize=14.0,
        // textScaleX=1.0, ... , hyphenationFrequency=1}.
        StringBuilder builder = new StringBuilder("{");
        TextPaint paint = this.textPaint;
        builder.append("textSize=").append(paint.getTextSize()).append(", textScaleX=").append(paint.getTextScaleX()).append(", textSkewX=").append(paint.getTextSkewX()).append(", letterSpacing=").append(paint.getLetterSpacing()).append(", elegantTextHeight=").append(paint.isElegantTextHeight()).append(", textLocale=").append(paint.getTextLocales()).append(", typeface=").append(paint.getTypeface());
        // Font variation settings are appended only on API 26 and later, the level at which Paint
        // gained getFontVariationSettings.
        if (Build.VERSION.SDK_INT >= 26) {
            builder.append(", variationSettings=").append(paint.getFontVariationSettings());
        }

        builder.append(", textDir=").append(this.textDirection).append(", breakStrategy=").append(this.breakStrategy).append(", hyphenationFrequency=").append(this.hyphenationFrequency).append("}");
        return builder.toString();
    }

    /**
     * Copies the four values from existing precomputed-text params with no version check, so the
     * caller must already run on a level that has PrecomputedText.Params.
     */
    public TextLayoutParams(PrecomputedText.Params params) {
        this.textPaint = params.getTextPaint();
        this.textDirection = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }
}
