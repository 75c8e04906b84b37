/*
 * Builds styled caption text row by row: characters collect in currentLine, and a newline freezes
 * that line into a SpannableString added to completedLines, dropping the oldest rows past the row
 * limit. Italic, underline, foreground and background styling are each tracked as an open span.
 * Each open span is a start offset into currentLine, and -1 means no span is open. applyTextStyles
 * and setColors close a span over the text written so far and open the next one at the current
 * end. buildLine applies the still-open spans to a copy, so the open state carries on into the
 * next row, and the constructor runs reset to set every default.
 */
package unnamed;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;

public final class CaptionScreen {
    public int backgroundColor;
    public int backgroundStart;
    public int captionMode;
    public boolean isDisplayed;
    public boolean isItalicPending;
    public boolean isRollUp;
    public int maxRows;
    public int rowCount;
    /**
     * Fully opaque white: colorOf(2, 2, 2, 0) gives argb(255, 255, 255, 255), and setColors treats
     * it as the default foreground, which opens no span.
     */
    public static final int OPAQUE_WHITE = colorOf(2, 2, 2, 0);
    public static final int OPAQUE_BLACK = colorOf(0, 0, 0, 0);
    /**
     * colorOf(0, 0, 0, 3) gives alpha 0, so this is fully transparent black.
     */
    private static final int TRANSPARENT_BLACK = colorOf(0, 0, 0, 3);
    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final int[] STYLE_GROUPS = {0, 0, 0, 0, 0, 0, 2};
    public static final int[] STYLE_LIMITS = {3, 3, 3, 3, 3, 3, 1};
    public static final boolean[] STYLE_FLAGS = {false, false, false, true, true, true, false};
    public static final int[] STYLE_FOREGROUND = {OPAQUE_BLACK, TRANSPARENT_BLACK, OPAQUE_BLACK, OPAQUE_BLACK, TRANSPARENT_BLACK, OPAQUE_BLACK, OPAQUE_BLACK};
    public static final int[] STYLE_INDEXES = {0, 1, 2, 3, 4, 3, 4};
    public static final int[] STYLE_SPAN_TYPES = {0, 0, 0, 0, 0, 3, 3};
    public static final int[] STYLE_BACKGROUND = {OPAQUE_BLACK, OPAQUE_BLACK, OPAQUE_BLACK, OPAQUE_BLACK, OPAQUE_BLACK, TRANSPARENT_BLACK, TRANSPARENT_BLACK};
    /**
     * Rows already ended by a newline, oldest first; appendChar trims this list from the front.
     */
    public final ArrayList<SpannableString> completedLines = new ArrayList<>();
    public final SpannableStringBuilder currentLine = new SpannableStringBuilder();
    public int defaultBackground;
    /**
     * foregroundStart, underlineStart and italicStart, like backgroundStart, are offsets into
     * currentLine where an open span begins, or -1 while none is open.
     */
    public int foregroundStart;
    public int foregroundColor;
    public int underlineStart;
    public int italicStart;
    public int cursorColumn;
    public int cursorRow;
    public int indentLevel;
    public int pendingRow;
    public int pendingColumn;
    public int pendingStyle;

    public CaptionScreen() {
        reset();
    }

    /** Builds a color from 2-bit red, green, blue and opacity components. */
    public static int colorOf(int i, int i2, int i3, int i4) {
        Checks.checkInRange(i, 4);
        Checks.checkInRange(i2, 4);
        Checks.checkInRange(i3, 4);
        Checks.checkInRange(i4, 4);
        // Opacity 0 and 1 both give alpha 255, 2 gives 127 and 3 gives 0.
        int i6 = 255;
        if (!(i4 == 0 || i4 == 1)) {
            if (i4 == 2) {
                i6 = 127;
            } else if (i4 == 3) {
                i6 = 0;
            }
        }
        // A color channel is on only when its value is 2 or 3, so colorOf(0, 2, 0, 2) is argb(127,
        // 0, 255, 0).
        return Color.argb(i6, i > 1 ? 255 : 0, i2 > 1 ? 255 : 0, i3 > 1 ? 255 : 0);
    }

    /**
     * Appends c to the line being built. On '\n' it ends the row instead: the styled line is
     * stored, the builder is emptied, and each open span restarts at offset 0 so its style carries
     * into the new row.
     */
    public final void appendChar(char c) {
        SpannableStringBuilder spannableStringBuilder = this.currentLine;
        if (c == '\n') {
            this.completedLines.add(buildLine());
            spannableStringBuilder.clear();
            int i = this.italicStart;
            if (i != -1) {
                this.italicStart = 0;
            }
            if (this.underlineStart != -1) {
                this.underlineStart = 0;
            }
            if (this.foregroundStart != -1) {
                this.foregroundStart = 0;
            }
            if (this.backgroundStart != -1) {
                this.backgroundStart = 0;
            }
            // Drops the oldest rows until fewer than maxRows and fewer than 15 remain. With
            // maxRows 4, storing a fourth row evicts the first, leaving 3 and rowCount 3, so
            // counting currentLine there are at most maxRows rows.
            while (true) {
                ArrayList<SpannableString> arrayList = this.completedLines;
                if (arrayList.size() < this.maxRows && arrayList.size() < 15) {
                    this.rowCount = arrayList.size();
                    return;
                }
                arrayList.remove(0);
            }
        } else {
            spannableStringBuilder.append(c);
            return;
        }
    }

    /**
     * Returns currentLine as a SpannableString. The copy is made first so that spans for
     * still-open styles are set only on the copy, and currentLine keeps its open state.
     */
    public final SpannableString buildLine() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(this.currentLine);
        int length = spannableStringBuilder.length();
        if (length > 0) {
            if (this.italicStart != -1) {
                // StyleSpan(2) is Typeface.ITALIC, and flag 33 is
                // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text appended later does not extend the
                // span.
                spannableStringBuilder.setSpan(new StyleSpan(2), this.italicStart, length, 33);
            }
            if (this.underlineStart != -1) {
                spannableStringBuilder.setSpan(new UnderlineSpan(), this.underlineStart, length, 33);
            }
            if (this.foregroundStart != -1) {
                spannableStringBuilder.setSpan(new ForegroundColorSpan(this.foregroundColor), this.foregroundStart, length, 33);
            }
            if (this.backgroundStart != -1) {
                spannableStringBuilder.setSpan(new BackgroundColorSpan(this.backgroundColor), this.backgroundStart, length, 33);
            }
        }
        return new SpannableString(spannableStringBuilder);
    }

    /**
     * Clears all rows and open spans and restores the defaults: 15 rows, mode 4, cursor and
     * pending positions 0, and white text on opaque black.
     */
    public final void reset() {
        this.completedLines.clear();
        this.currentLine.clear();
        this.italicStart = -1;
        this.underlineStart = -1;
        this.foregroundStart = -1;
        this.backgroundStart = -1;
        this.rowCount = 0;
        this.isDisplayed = false;
        this.isRollUp = false;
        this.captionMode = 4;
        this.isItalicPending = false;
        this.cursorRow = 0;
        this.cursorColumn = 0;
        this.indentLevel = 0;
        this.maxRows = 15;
        this.pendingRow = 0;
        this.pendingColumn = 0;
        this.pendingStyle = 0;
        int i = OPAQUE_BLACK;
        this.defaultBackground = i;
        this.foregroundColor = OPAQUE_WHITE;
        this.backgroundColor = i;
    }

    /**
     * Brings italic (z) and underline (z2) in line with the requested state. A style switched off
     * closes its span over [start, current end) and sets its start to -1, a style switched on
     * while closed opens at the current end, and an unchanged style keeps its start. Example:
     * italic open at 3, line length 8 and z false give an italic span over 3 to 8.
     */
    public final void applyTextStyles(boolean z, boolean z2) {
        int i = this.italicStart;
        SpannableStringBuilder spannableStringBuilder = this.currentLine;
        if (i != -1) {
            if (!z) {
                spannableStringBuilder.setSpan(new StyleSpan(2), this.italicStart, spannableStringBuilder.length(), 33);
                this.italicStart = -1;
            }
        } else if (z) {
            this.italicStart = spannableStringBuilder.length();
        }
        if (this.underlineStart != -1) {
            if (!z2) {
                spannableStringBuilder.setSpan(new UnderlineSpan(), this.underlineStart, spannableStringBuilder.length(), 33);
                this.underlineStart = -1;
                return;
            }
            return;
        }
        if (z2) {
            this.underlineStart = spannableStringBuilder.length();
        }
    }

    /**
     * Sets foreground i and background i2 for the text appended next. An open span whose color
     * changes is closed over [start, current end). Any color other than the default white
     * foreground or opaque black background opens a new span at the current end.
     */
    public final void setColors(int i, int i2) {
        int i3 = this.foregroundStart;
        SpannableStringBuilder spannableStringBuilder = this.currentLine;
        if (!(i3 == -1 || this.foregroundColor == i)) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(this.foregroundColor), this.foregroundStart, spannableStringBuilder.length(), 33);
        }
        if (i != OPAQUE_WHITE) {
            this.foregroundStart = spannableStringBuilder.length();
            this.foregroundColor = i;
        }
        if (!(this.backgroundStart == -1 || this.backgroundColor == i2)) {
            spannableStringBuilder.setSpan(new BackgroundColorSpan(this.backgroundColor), this.backgroundStart, spannableStringBuilder.length(), 33);
        }
        if (i2 != OPAQUE_BLACK) {
            this.backgroundStart = spannableStringBuilder.length();
            this.backgroundColor = i2;
        }
    }
}
