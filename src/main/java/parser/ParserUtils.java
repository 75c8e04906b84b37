/*
 * Static helpers that read a run of decimal digits in a character range into an int and wrap
 * combiner results; each short-named method delegates to a longer-named one.
 */
package parser;

import text.Digits;

public abstract class ParserUtils {
    public static final int parseInt(CharSequence input, int fromIndex, int toIndex) {
        return ParserUtils.parseDigits(input, fromIndex, toIndex);
    }

    public static final Integer parseIntOrNull(CharSequence input, int fromIndex, int toIndex) {
        return ParserUtils.parseDigitsOrNull(input, fromIndex, toIndex);
    }

    public static final CombineResult combine(NamedCombiner combiner, Object combined, Object newElement) {
        return ParserUtils.combineOrNull(combiner, combined, newElement);
    }

    /**
     * Accumulates left to right over fromIndex inclusive to toIndex exclusive; an empty range
     * yields 0.
     */
    public static final int parseDigits(CharSequence input, int fromIndex, int toIndex) {
        int result = 0;

        for (int index = fromIndex; index < toIndex; ++index) {
            result = result * 10 + Digits.digitToInt(input.charAt(index));
        }

        return result;
    }

    public static final Integer parseDigitsOrNull(CharSequence input, int fromIndex, int toIndex) {
        int result = 0;

        for (int index = fromIndex; index < toIndex; ++index) {
            int digit = Digits.digitToInt(input.charAt(index));
            // overflow past Integer.MAX_VALUE
            if (result > (Integer.MAX_VALUE - digit) / 10) {
                return null;
            }
            result = result * 10 + digit;
        }

        return result;
    }

    public static final CombineResult combineOrNull(NamedCombiner combiner, Object combined, Object newElement) {
        Object result = combiner.combine(combined, newElement);
        // A null combine result maps to null rather than a Present.
        return result == null ? null : new CombineResult.Present(result);
    }
}
