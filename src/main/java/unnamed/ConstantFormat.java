/*
 * Describes a fixed piece of text in a format and turns it into a parser structure.
 * toFormatStructure splits the text into at most three operations: a number span for leading ASCII
 * digits, a plain string for the middle, and a number span for trailing digits. Digit runs at
 * either edge are therefore matched as numbers rather than as literal characters. Equality, hash
 * and text form depend only on the text.
 */
package unnamed;

import java.util.List;

public final class ConstantFormat implements FormatStructure {
    public final String text;

    public ConstantFormat(String text) {
        this.text = text;
    }

    @Override
    public final ConstantFormatter createFormat() {
        return new ConstantFormatter();
    }

    @Override
    public final ParserStructure toFormatStructure() {
        List listF;
        ElementList elementList;
        String string = this.text;
        int length = string.length();
        EmptyList emptyList = EmptyList.INSTANCE;
        // Empty text gives an empty operation list.
        if (length == 0) {
            listF = emptyList;
        } else {
            elementList = ListFactory.builder();
            // leading digits become a number span
            if (CharChecks.isAsciiDigit(string.charAt(0))) {
                int length2 = string.length();
                String strSubstring = string;
                // This loop takes the digit prefix. If every character is a digit, strSubstring
                // stays the whole text; for example, "12ab" gives "12".
                int iC = 0;
                while (true) {
                    if (iC >= length2) {
                        break;
                    }
                    if (!CharChecks.isAsciiDigit(string.charAt(iC))) {
                        strSubstring = string.substring(0, iC);
                        break;
                    }
                    iC++;
                }
                List listF2 = ListFactory.listOf(new PredefinedStringMatcher(strSubstring));
                elementList.add(new NumberSpanOperation(listF2));
                int length3 = string.length();
                // This loop removes that prefix from string. All-digit text leaves string empty,
                // so no further operation is added; "12ab" leaves "ab".
                int i = 0;
                while (true) {
                    if (i >= length3) {
                        string = "";
                        break;
                    }
                    if (!CharChecks.isAsciiDigit(string.charAt(i))) {
                        string = string.substring(i);
                        break;
                    }
                    i++;
                }
            }
            if (string.length() > 0) {
                // trailing digits become a number span after the plain text
                if (CharChecks.isAsciiDigit(string.charAt(string.length() - 1))) {
                    // string starts with a non-digit here, so the backward scans always find one.
                    // For example, "ab34" adds "ab" as plain text and then "34" as a number span,
                    // in that order.
                    String strSubstring2 = "";
                    for (int iC2 = string.length() - 1; -1 < iC2; iC2--) {
                        if (!CharChecks.isAsciiDigit(string.charAt(iC2))) {
                            strSubstring2 = string.substring(0, iC2 + 1);
                            break;
                        }
                    }
                    elementList.add(new PlainStringOperation(strSubstring2));
                    for (int iC3 = string.length() - 1; -1 < iC3; iC3--) {
                        if (!CharChecks.isAsciiDigit(string.charAt(iC3))) {
                            string = string.substring(iC3 + 1);
                            break;
                        }
                    }
                    List listF3 = ListFactory.listOf(new PredefinedStringMatcher(string));
                    elementList.add(new NumberSpanOperation(listF3));
                } else {
                    // Text with no trailing digit is added as one plain string.
                    elementList.add(new PlainStringOperation(string));
                }
            }
            listF = ListFactory.build(elementList);
        }
        // The second list passed here is always empty.
        return new ParserStructure(listF, emptyList);
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof ConstantFormat) && ObjectUtils.areEqual(this.text, ((ConstantFormat) obj).text);
    }

    @Override
    public final int hashCode() {
        return this.text.hashCode();
    }

    @Override
    public final String toString() {
        return Diagnostics.appendAndClose(new StringBuilder("ConstantFormatStructure("), this.text, ')');
    }
}
