/*
 * Holds six optional Integer values with value equality, hashing and a JSON string form. The
 * constructor takes a presence mask whose bits 1, 2, 4, 8, 16 and 32 decide which of the six
 * arguments are kept; a field whose bit is clear is set to null whatever was passed. toString
 * encodes the object with the shared JSON format through the companion's serializer.
 */
package unnamed;

@mka
public final class NumericStatusPayload {
    public final Integer firstValue;
    public final Integer secondValue;
    public final Integer thirdValue;
    public final Integer fourthValue;
    public final Integer fifthValue;
    public final Integer sixthValue;
    public static final NumericStatusPayloadCompanion Companion = new NumericStatusPayloadCompanion();

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof NumericStatusPayload) {
                NumericStatusPayload payload = (NumericStatusPayload) obj;
                // Equality needs all six fields to match pairwise under mn6.b, after a
                // same-reference shortcut; any object that is not a NumericStatusPayload is
                // unequal.
                return mn6.b(this.firstValue, payload.firstValue) && mn6.b(this.secondValue, payload.secondValue) && mn6.b(this.thirdValue, payload.thirdValue) && mn6.b(this.fourthValue, payload.fourthValue) && mn6.b(this.fifthValue, payload.fifthValue) && mn6.b(this.sixthValue, payload.sixthValue);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in order with multiplier 31 and 0 for null, so a null field and one
        // holding 0 hash alike; first 1, second 2 and the rest null give 33 times 31 to the
        // fourth, 30476193, and large values wrap in int arithmetic.
        Integer num = this.firstValue;
        int intValue = ((num != null ? num.intValue() : 0) * 31) + (this.secondValue != null ? this.secondValue.intValue() : 0);
        Integer num2 = this.thirdValue;
        int intValue2 = (intValue * 31) + (num2 != null ? num2.intValue() : 0);
        Integer num3 = this.fourthValue;
        int intValue3 = (intValue2 * 31) + (num3 != null ? num3.intValue() : 0);
        Integer num4 = this.fifthValue;
        int intValue4 = (intValue3 * 31) + (num4 != null ? num4.intValue() : 0);
        Integer num5 = this.sixthValue;
        return (intValue4 * 31) + (num5 != null ? num5.intValue() : 0);
    }

    @Override
    public final String toString() {
        // The string therefore follows whatever settings JsonFormatHolder.json carries, and
        // changes with the serializer's output.
        z67 format = JsonFormatHolder.json;
        return format.d((xa7) Companion.serializer(), this);
    }

    /**
     * Mask 5, binary 101, keeps num and num3 and nulls the other four fields even when non-null
     * values are passed for them.
     */
    public NumericStatusPayload(int i, Integer num, Integer num2, Integer num3, Integer num4, Integer num5, Integer num6) {
        if ((i & 1) == 0) {
            this.firstValue = null;
        } else {
            this.firstValue = num;
        }
        if ((i & 2) == 0) {
            this.secondValue = null;
        } else {
            this.secondValue = num2;
        }
        if ((i & 4) == 0) {
            this.thirdValue = null;
        } else {
            this.thirdValue = num3;
        }
        if ((i & 8) == 0) {
            this.fourthValue = null;
        } else {
            this.fourthValue = num4;
        }
        if ((i & 16) == 0) {
            this.fifthValue = null;
        } else {
            this.fifthValue = num5;
        }
        if ((i & 32) == 0) {
            this.sixthValue = null;
        } else {
            this.sixthValue = num6;
        }
    }
}
